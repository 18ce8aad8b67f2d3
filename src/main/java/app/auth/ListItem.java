package app.auth;

import collection.arrays.d_2;

public final class ListItem {
   public String title;
   public String description;
   public boolean dismissOnTap;

   /**
    * title and description are checked for null. dismissOnTap is stored as given.
    */
   public ListItem(String title, String description, boolean dismissOnTap) {
      if (title == null) d_2.e("title");
      if (description == null) d_2.e("description");
      this.title = title;
      this.description = description;
      this.dismissOnTap = dismissOnTap;
   }
}

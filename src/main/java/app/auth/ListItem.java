package app.auth;

import kotlin.jvm.internal.Intrinsics;

public final class ListItem {
   public String title;
   public String description;
   public boolean dismissOnTap;

   /**
    * title and description are checked for null. dismissOnTap is stored as given.
    */
   public ListItem(String title, String description, boolean dismissOnTap) {
      if (title == null) Intrinsics.checkNotNullParameter(title, "title");
      if (description == null) Intrinsics.checkNotNullParameter(description, "description");
      this.title = title;
      this.description = description;
      this.dismissOnTap = dismissOnTap;
   }
}

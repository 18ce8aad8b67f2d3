package app.auth;

import kotlin.jvm.internal.Intrinsics;

public final class ListItem {
   public String title;
   public String description;
   public boolean hasNext;

   /**
    * title and description are checked for null. hasNext is stored as given.
    */
   public ListItem(String title, String description, boolean hasNext) {
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(description, "description");
      this.title = title;
      this.description = description;
      this.hasNext = hasNext;
   }
}

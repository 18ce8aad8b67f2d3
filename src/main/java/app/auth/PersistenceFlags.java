/*
 * Keeps the low byte of a flag if it is 1 or 2, else returns 1, warning only for nonzero values
 * when asked; for example 258 gives 2 and 3 gives 1.
 */
package app.auth;

public final class PersistenceFlags {

   public static int normalizePersistenceFlag(int flags, boolean reportInvalidFlags) {
      flags = flags & 255;
      if(flags != 1 && flags != 2) {
         if(flags != 0 && reportInvalidFlags) {
            com.microsoft.appcenter.utils.AppCenterLog.warn("AppCenter", "Invalid value=" + flags + " for persistence flag, using NORMAL as a default.");
         }

         flags = 1;
      }

      return flags;
   }
}

/*
 * Calls resetLoginState on the held activity. SignInClickListener submits it to the activity's
 * executor rather than running it in the click handler.
 */
package app.auth;

import com.brarano.track.LoginActivity;

public final class RefreshLoginTask implements Runnable {
   public final LoginActivity activity;

   @Override
   public final void run() {
      LoginActivity activity = this.activity;
      activity.resetLoginState();
   }

   public RefreshLoginTask(LoginActivity activity) {
      this.activity = activity;
   }
}

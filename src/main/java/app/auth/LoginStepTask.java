/*
 * Calls proceedToLogin on the held activity when run, so that step can be handed to an executor or
 * a handler.
 */
package app.auth;

import com.brarano.track.LoginActivity;

public final class LoginStepTask implements Runnable {
   public final LoginActivity activity;

   @Override
   public final void run() {
      LoginActivity activity = this.activity;
      activity.proceedToLogin();
   }

   public LoginStepTask(LoginActivity activity) {
      this.activity = activity;
   }
}

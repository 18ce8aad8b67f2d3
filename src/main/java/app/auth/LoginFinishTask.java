/*
 * Runs client registration on the activity. DiscoveryCallback submits it to the executor after the
 * discovery configuration is persisted.
 */
package app.auth;

import com.brarano.track.LoginActivity;

public final class LoginFinishTask implements Runnable {
   public final LoginActivity activity;

   @Override
   public final void run() {
      LoginActivity activity = this.activity;
      activity.registerClient();
   }

   public LoginFinishTask(LoginActivity activity) {
      this.activity = activity;
   }
}

package app.auth;

import android.util.Log;

import com.brarano.track.LoginActivity;

import e.a.a.c_2;
import e.a.a.g_2;

public final class DiscoveryCallback implements g_2.b_2 {
   public final LoginActivity activity;

   public final void a(g_2 config, c_2 ex) {
      LoginActivity activity = this.activity;
      int sequence = LoginActivity.loginSequence;
      // A null config counts as failure, and ex must then be set for its message. On success, the
      // config seeds a new auth state, and registration follows on the executor.
      if(config == null) {
         Log.i("LoginActivity", "Failed to retrieve discovery document", ex);
         activity.showError("Failed to retrieve discovery document: " + ex.getMessage(), true);
      } else {
         Log.i("LoginActivity", "Discovery document retrieved");
         activity.authStateManager.persist(new e.a.a.b_2(config));
         activity.executor.submit(new LoginFinishTask(activity));
      }
   }

   public DiscoveryCallback(LoginActivity activity) {
      this.activity = activity;
   }
}

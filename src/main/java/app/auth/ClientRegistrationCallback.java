package app.auth;

import android.util.Log;

import com.brarano.track.LoginActivity;

import e.a.a.c_2;
import e.a.a.f_2;

public final class ClientRegistrationCallback implements f_2.b_2 {
   public final LoginActivity activity;

   /**
    * On success, the registration is stored and login continues. A null response shows the error
    * on the UI thread.
    */
   public final void a(e.a.a.t registrationResponse, c_2 ex) {
      LoginActivity activity = this.activity;
      AuthStateManager authStateManager = activity.authStateManager;
      e.a.a.b_2 auth = authStateManager.getCurrent();
      if (ex == null) {
         // store the registration response and drop any earlier authorization and token state
         auth.f = registrationResponse;
         auth.c = auth.b();
         auth.a_4 = null;
         auth.b = null;
         auth.d = null;
         auth.e_4 = null;
         auth.g = null;
         authStateManager.persist(auth);
      }

      // Failure is judged by a null response. ex.getMessage() then assumes ex is set.
      if (registrationResponse == null) {
         Log.i("LoginActivity", "Failed to dynamically register client", ex);
         String errorText = "Failed to register client: " + ex.getMessage();
         activity.runOnUiThread(() -> activity.showError(errorText, true));
      } else {
         Log.i("LoginActivity", new StringBuilder("Dynamically registered client: ").append(registrationResponse.b).toString());
         // The client id is stored before login proceeds.
         activity.clientId.set(registrationResponse.b);
         activity.proceedToLogin();
      }
   }

   public ClientRegistrationCallback(LoginActivity activity) {
      this.activity = activity;
   }
}

/*
 * Receives the result of dynamic client registration with AppAuth. On success it stores the
 * response in the persisted auth state, saves the new client id and moves on to login; on failure
 * it logs and shows an error on the UI thread.
 */
package app.auth;

import android.util.Log;

import com.brarano.track.LoginActivity;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.RegistrationResponse;

public final class ClientRegistrationCallback implements AuthorizationService.RegistrationResponseCallback {
   public final LoginActivity activity;

   public final void onRegistrationRequestCompleted(RegistrationResponse registrationResponse, AuthorizationException ex) {
      LoginActivity activity = this.activity;
      AuthStateManager authStateManager = activity.authStateManager;
      AuthState auth = authStateManager.getCurrent();
      if (ex == null) {
         // store the registration response and drop any earlier authorization and token state
         auth.update(registrationResponse);
         authStateManager.persist(auth);
      }

      // With no response, ex is expected to be non-null, since its message is read.
      if (registrationResponse == null) {
         Log.i("LoginActivity", "Failed to dynamically register client", ex);
         String errorText = "Failed to register client: " + ex.getMessage();
         // The callback may arrive off the UI thread, so showError is posted there.
         activity.runOnUiThread(() -> activity.showError(errorText, true));
      } else {
         Log.i("LoginActivity", new StringBuilder("Dynamically registered client: ").append(registrationResponse.clientId).toString());
         // The client id is stored before proceedToLogin is called.
         activity.clientId.set(registrationResponse.clientId);
         activity.proceedToLogin();
      }
   }

   public ClientRegistrationCallback(LoginActivity activity) {
      this.activity = activity;
   }
}

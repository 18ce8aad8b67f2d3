/*
 * Receives the result of fetching the OpenID discovery document. On success it replaces the
 * persisted auth state with a fresh one built from the configuration, then queues client
 * registration on the activity's executor. On failure it logs and shows an error.
 */
package app.auth;

import android.util.Log;

import com.brarano.track.LoginActivity;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationServiceConfiguration;

public final class DiscoveryCallback implements AuthorizationServiceConfiguration.RetrieveConfigurationCallback {
   public final LoginActivity activity;

   public final void onFetchConfigurationCompleted(AuthorizationServiceConfiguration config, AuthorizationException ex) {
      LoginActivity activity = this.activity;
      if(config == null) {
         Log.i("LoginActivity", "Failed to retrieve discovery document", ex);
         // A null config is taken to come with a non-null ex, whose message is shown.
         activity.showError("Failed to retrieve discovery document: " + ex.getMessage(), true);
      } else {
         Log.i("LoginActivity", "Discovery document retrieved");
         activity.authStateManager.persist(new AuthState(config));
         // LoginFinishTask calls registerClient, so registration only starts after the new state
         // is persisted.
         activity.executor.submit(new LoginFinishTask(activity));
      }
   }

   public DiscoveryCallback(LoginActivity activity) {
      this.activity = activity;
   }
}

package app.auth;

import java.util.Objects;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenResponse;

public final class TokenResponseCallback implements AuthorizationService.TokenResponseCallback {
   public final AuthController authController;

   @Override
   public final void onTokenRequestCompleted(TokenResponse response, AuthorizationException ex) {
      AuthController authController = this.authController;
      AuthStateManager authStateManager = authController.authStateManager;
      AuthState auth = authStateManager.getCurrent();
      Objects.requireNonNull(auth);
      // Exactly one of response and ex must be non-null.
      // A leftover error is logged and cleared before the new result is applied.
      // only errors of type 2 are kept on the auth state
      auth.update(response, ex);

      // Persisted before isAuthorized() is called on the current state.
      authStateManager.persist(auth);
      authController.authStateManager.getCurrent().isAuthorized();
   }

   public TokenResponseCallback(AuthController authController) {
      this.authController = authController;
   }
}

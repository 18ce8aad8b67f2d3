package app.auth;

import java.util.Objects;

import e.a.a.c_2;
import e.a.a.f_2;
import e.a.a.v;

public final class TokenResponseCallback implements f_2.d_2 {
   public final AuthController stateHolder;

   @Override
   public final void a(v response, c_2 ex) {
      AuthController stateHolder = this.stateHolder;
      AuthStateManager authStateManager = stateHolder.authStateManager;
      e.a.a.b_2 auth = authStateManager.getCurrent();
      Objects.requireNonNull(auth);
      // Exactly one of response and ex must be non-null.
      a.g.a.r.j.b_2.l(response != null ^ ex != null, "exactly one of tokenResponse or authException should be non-null");
      c_2 previousError = auth.g;
      // A leftover error is logged and cleared before the new result is applied.
      if (previousError != null) {
         e.a.a.y.a_2.g("AuthState.update should not be called in an error state (%s), call updatewith the result of the fresh authorization response first",
                 previousError);
         auth.g = null;
      }

      if (ex != null) {
         // only errors of type 2 are kept on the auth state
         if (ex.b == 2) {
            auth.g = ex;
         }
      } else {
         auth.e_4 = response;
         // g and f overwrite the state only when non-null, so a response without them keeps the
         // earlier values.
         if (response.g != null) {
            auth.b = response.g;
         }
         if (response.f != null) {
            auth.a_4 = response.f;
         }
      }

      // Persisted before e() is called on the current state.
      authStateManager.persist(auth);
      stateHolder.authStateManager.getCurrent().e();
   }

   public TokenResponseCallback(AuthController stateHolder) {
      this.stateHolder = stateHolder;
   }
}

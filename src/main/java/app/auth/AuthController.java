/*
 * Builds the authorization objects an owner needs: the shared AuthStateManager for the context, a
 * single-thread executor, the AuthConfiguration initialised for the context, and an AppAuth
 * AuthorizationService with the default configuration. The constructor fills every field, so
 * nothing is null afterwards unless a caller reassigns a public field. dispose releases the
 * service and stops the executor.
 */
package app.auth;

import android.content.Context;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.jvm.internal.Intrinsics;

public final class AuthController {
  public AuthStateManager authStateManager;

  public AuthorizationService authService;

  public ExecutorService executor;

  public final void dispose() {
    authService.dispose();
    // shutdownNow interrupts a running task and drops queued ones, and the executor rejects new
    // tasks after this.
    executor.shutdownNow();
  }

  public AuthController(Context context) {
    AuthStateManager authStateManager = AuthStateManager.getInstance(context);
    Intrinsics.checkNotNullExpressionValue(authStateManager, "AuthStateManager.getInstance(context)");
    this.authStateManager = authStateManager;
    ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
    Intrinsics.checkNotNullExpressionValue(newSingleThreadExecutor, "Executors.newSingleThreadExecutor()");
    this.executor = newSingleThreadExecutor;
    AuthConfiguration.Companion.initialize(context);
    authService = new AuthorizationService(context, AppAuthConfiguration.DEFAULT);
  }
}

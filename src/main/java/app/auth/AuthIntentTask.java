package app.auth;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brarano.track.LoginActivity;
import com.brarano.track.MainActivity;

import java.util.Objects;

import c.e.a.c_2;
import e.a.a.d_2;
import e.a.a.f_2;
import net.openid.appauth.AuthorizationManagementActivity;

/**
 * Starts the authorization request once the browser warmup has prepared the custom tabs intent.
 */
public final class AuthIntentTask implements Runnable {
   public final LoginActivity activity;

   @Override
   public final void run() {
      LoginActivity activity = this.activity;
      int sequence = LoginActivity.loginSequence;

      try {
         // Waits for BrowserWarmupTask to count down the latch. An interrupt only logs and
         // proceeds with whatever tabs intent is set.
         activity.authIntentLatch.await();
      } catch (InterruptedException ex) {
         Log.w("LoginActivity", "Interrupted while waiting for auth intent");
      }

      // With loginFailed set, the result returns through pending intents: MainActivity on success,
      // LoginActivity with "failed" = true on error.
      if(activity.loginFailed) {
         Intent intent = new Intent(activity, MainActivity.class);
         Intent onErrorIntent = new Intent(activity, LoginActivity.class);
         onErrorIntent.putExtra("failed", true);
         // 67108864 is FLAG_ACTIVITY_CLEAR_TOP.
         onErrorIntent.setFlags(67108864);
         f_2 authService = activity.authService;
         d_2 req = activity.authRequest.get();
         PendingIntent onSuccessIntent = PendingIntent.getActivity(activity, 0, intent, 0);
         PendingIntent onErrorPendingIntent = PendingIntent.getActivity(activity, 0, onErrorIntent, 0);
         c_2 tabsIntent = activity.customTabsIntent.get();
         authService.a();
         Objects.requireNonNull(req);
         Objects.requireNonNull(onSuccessIntent);
         Objects.requireNonNull(tabsIntent);
         Intent authIntent = authService.c(req, tabsIntent);
         Context context = authService.a_4;
         context.startActivity(AuthorizationManagementActivity.a(context, req, authIntent, onSuccessIntent, onErrorPendingIntent));
      } else {
         // Otherwise the result returns through onActivityResult with request code 100.
         f_2 authService = activity.authService;
         d_2 req = activity.authRequest.get();
         Intent intent = authService.c(req, activity.customTabsIntent.get());
         activity.startActivityForResult(AuthorizationManagementActivity.a(authService.a_4, req, intent, (PendingIntent)null, (PendingIntent)null), 100);
      }

   }

   public AuthIntentTask(LoginActivity activity) {
      this.activity = activity;
   }
}

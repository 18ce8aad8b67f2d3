/*
 * Starts the browser sign-in once the custom tabs intent is ready. It blocks on authIntentLatch,
 * which BrowserWarmupTask counts down after storing the intent. The loginFailed flag then picks
 * the launch style: PendingIntents that AppAuth fires on success or error, or an intent started
 * for a result. Because it blocks, it is meant for the activity's executor, not the UI thread.
 */
package app.auth;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.brarano.track.LoginActivity;
import com.brarano.track.MainActivity;

import java.util.Objects;

import androidx.browser.customtabs.CustomTabsIntent;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;

public final class AuthIntentTask implements Runnable {
   public final LoginActivity activity;

   @Override
   public final void run() {
      LoginActivity activity = this.activity;

      try {
         // An interrupt is only logged, and the code goes on without waiting further.
         activity.authIntentLatch.await();
      } catch (InterruptedException ex) {
         Log.w("LoginActivity", "Interrupted while waiting for auth intent");
      }

      // On success the browser result is sent to MainActivity; on error it is sent back to
      // LoginActivity with "failed" set, and CLEAR_TOP reuses the existing instance.
      if(activity.loginFailed) {
         Intent intent = new Intent(activity, MainActivity.class);
         Intent onErrorIntent = new Intent(activity, LoginActivity.class);
         onErrorIntent.putExtra("failed", true);
         onErrorIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         AuthorizationService authService = activity.authService;
         AuthorizationRequest req = activity.authRequest.get();
         // AppAuth fills the response into the success intent, so that one must be mutable.
         PendingIntent onSuccessIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
         PendingIntent onErrorPendingIntent = PendingIntent.getActivity(activity, 0, onErrorIntent, PendingIntent.FLAG_IMMUTABLE);
         CustomTabsIntent tabsIntent = activity.customTabsIntent.get();
         // These fail fast if the auth request or the tabs intent was never stored.
         Objects.requireNonNull(req);
         Objects.requireNonNull(onSuccessIntent);
         Objects.requireNonNull(tabsIntent);
         authService.performAuthorizationRequest(req, onSuccessIntent, onErrorPendingIntent, tabsIntent);
      } else {
         AuthorizationService authService = activity.authService;
         AuthorizationRequest req = activity.authRequest.get();
         Intent intent = authService.getAuthorizationRequestIntent(req, activity.customTabsIntent.get());
         // Request code 100 is what the activity's result handler receives for this launch.
         activity.startActivityForResult(intent, 100);
      }

   }

   public AuthIntentTask(LoginActivity activity) {
      this.activity = activity;
   }
}

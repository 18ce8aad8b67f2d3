package app.auth;

import android.net.Uri;
import android.util.Log;

import com.brarano.track.LoginActivity;
import com.brarano.track.R;

import java.util.concurrent.atomic.AtomicReference;

import androidx.browser.customtabs.CustomTabsIntent;
import net.openid.appauth.AuthorizationService;

/**
 * Builds the custom tabs intent for the auth request, stores it in customTabsIntent, then opens
 * authIntentLatch for AuthIntentTask.
 */
public final class BrowserWarmupTask implements Runnable {
   public final LoginActivity activity;

   @Override
   public final void run() {
      LoginActivity activity = this.activity;
      Log.i("LoginActivity", "Warming up browser instance for auth request");
      AuthorizationService authService = activity.authService;
      Uri[] uris = {activity.authRequest.get().toUri()};
      // Only the auth request URI is hinted. No other likely URLs are passed.
      // The await result is ignored. If no client is connected after one second, the intent is
      // built without a session.
      // Without a session, no package is set, and the intent resolves to any browser that handles
      // VIEW.
      CustomTabsIntent.Builder intentBuilder = authService.createCustomTabsIntentBuilder(uris);
      intentBuilder.setToolbarColor(activity.getColor(R.color.colorPrimary));
      AtomicReference<CustomTabsIntent> tabsIntentRef = activity.customTabsIntent;
      tabsIntentRef.set(intentBuilder.build());
      // Must stay after customTabsIntent is set, because AuthIntentTask reads it as soon as the
      // latch opens.
      activity.authIntentLatch.countDown();
   }

   public BrowserWarmupTask(LoginActivity activity) {
      this.activity = activity;
   }
}

package app.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.brarano.track.LoginActivity;
import com.brarano.track.R;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import e.a.a.f_2;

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
      f_2 authService = activity.authService;
      Uri[] uris = {activity.authRequest.get().c()};
      authService.a();
      e.a.a.w.f_2 tabManager = authService.c;
      Objects.requireNonNull(tabManager);
      // wait briefly for the custom tabs service connection
      try {
         // The await result is ignored. If no client is connected after one second, the intent is
         // built without a session.
         tabManager.c.await(1L, TimeUnit.SECONDS);
      } catch (InterruptedException ex) {
         Object[] args = new Object[0];
         e.a.a.y.a_2.e().f(4, null, "Interrupted while waiting for browser connection", args);
         // Counting down here releases any other waiter on the same connection latch.
         tabManager.c.countDown();
      }

      c.e.a.b_2 client = tabManager.b.get();
      c.e.a.e_2 session;
      if (client != null) {
         c.e.a.a_2 callback = new c.e.a.a_2(client);
         boolean created;
         try {
            // A RemoteException is treated the same as a failed session creation.
            created = client.a.B(callback);
         } catch (RemoteException ex) {
            created = false;
         }
         session = created ? new c.e.a.e_2(client.a, callback, client.b) : null;

         if (session != null) {
            a.g.a.r.j.b_2.l(true, "startIndex must be positive");
            List<Bundle> otherLikelyBundles = Collections.emptyList();
            // Only the auth request URI is hinted. No other likely URLs are passed.
            Uri uri = uris[0];
            try {
               session.a.y(session.b, uri, null, otherLikelyBundles);
            } catch (RemoteException ex) {
               // pre-loading the URL is best effort only
            }
         } else {
            e.a.a.y.a_2.g("Failed to create custom tabs session through custom tabs client");
            session = null;
         }
      } else {
         session = null;
      }

      Intent intent = new Intent("android.intent.action.VIEW");
      // Without a session, no package is set, and the intent resolves to any browser that handles
      // VIEW.
      if(session != null) {
         intent.setPackage(session.c.getPackageName());
      }

      Bundle extras = new Bundle();
      b.a.a.a_2.a_3 sessionBinder;
      if(session == null) {
         sessionBinder = null;
      } else {
         sessionBinder = (b.a.a.a_2.a_3) session.b;
         Objects.requireNonNull(sessionBinder);
      }

      // The session key is always put. Its value is null when there is no session.
      extras.putBinder("android.support.customtabs.extra.SESSION", sessionBinder);
      intent.putExtras(extras);
      intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", activity.getColor(R.color.colorPrimary));
      AtomicReference<c.e.a.c_2> tabsIntentRef = activity.customTabsIntent;
      intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
      tabsIntentRef.set(new c.e.a.c_2(intent, null));
      // Must stay after customTabsIntent is set, because AuthIntentTask reads it as soon as the
      // latch opens.
      activity.authIntentLatch.countDown();
   }

   public BrowserWarmupTask(LoginActivity activity) {
      this.activity = activity;
   }
}

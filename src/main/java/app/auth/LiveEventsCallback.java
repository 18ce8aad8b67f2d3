/*
 * Handles the HTTP response for live events. A successful body is parsed as a JSON array and
 * passed to addSupplySideRows. Every outcome hides the departure spinner on the UI thread. A
 * non-success status or a network failure also shows an alert.
 */
package app.auth;

import app.ui.dialog.alert.Alert;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.brarano.track.R;
import com.brarano.track.SupplyDeparturesActivity;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;

import org.json.JSONArray;

public final class LiveEventsCallback implements Callback {
   public final SupplyDeparturesActivity activity;

   @Override
   public void onResponse(Call call, Response response) throws IOException {
      // Null arguments throw at once, before the response is read or closed.
      Intrinsics.checkNotNullParameter(call, "call");
      Intrinsics.checkNotNullParameter(response, "response");

      // the response is closed afterwards, passing on any failure that occurred while reading it
      Throwable cause = null;
      try {
         // Only 2xx statuses are parsed; any other status skips the body entirely.
         if (response.isSuccessful()) {
            String responseText = null;
            try {
               ResponseBody body = response.body();
               if (body != null) {
                  // The body can be read only once, so the text is kept for the log message below.
                  responseText = body.string();
               }

               // A missing body leaves responseText null, and parsing then fails into the catch.
               JSONArray events = new JSONArray(responseText);
               activity.addSupplySideRows(events);
            } catch (Throwable ex) {
               // Any failure while reading the body, parsing it or adding rows is only logged. The
               // spinner below is still hidden, so the screen never stays busy.
               Log.e("Live Alert Response", "Could not parse malformed JSON: \"" + responseText + "\"");
            }

            // Views are touched only through runOnUiThread, so this works from whichever thread
            // delivers the callback.
            activity.runOnUiThread(new Runnable() {
               @Override
               public final void run() {
                  ProgressBar departureSpinner = (ProgressBar)LiveEventsCallback.this.activity.findCachedView(R.id.departureSpinner);
                  Intrinsics.checkNotNullExpressionValue(departureSpinner, "departureSpinner");
                  departureSpinner.setVisibility(View.GONE);
               }
            });
         } else {
            // A non-success status still hides the spinner before the alert appears.
            activity.runOnUiThread(new Runnable() {
               @Override
               public final void run() {
                  ProgressBar departureSpinner = (ProgressBar)LiveEventsCallback.this.activity.findCachedView(R.id.departureSpinner);
                  Intrinsics.checkNotNullExpressionValue(departureSpinner, "departureSpinner");
                  departureSpinner.setVisibility(View.GONE);
               }
            });
            // This alert differs from the network-failure alert below: it passes no button label.
            Alert.showAlert(activity, "Something went wrong", "Live Events Data didn't get.", null, false);
         }
      } catch (Throwable t) {
         // The error is recorded so closeFinally keeps it as the primary exception, then it is
         // rethrown to OkHttp.
         cause = t;
         throw t;
      } finally {
         // Closing in finally frees the connection on every path, including after a rethrow.
         CloseableKt.closeFinally(response, cause);
      }
   }

   @Override
   public void onFailure(Call call, IOException e) {
      // Reached when no HTTP response arrived at all, so there is no body to close.
      Intrinsics.checkNotNullParameter(call, "call");
      Intrinsics.checkNotNullParameter(e, "e");

      e.printStackTrace();
      activity.runOnUiThread(new Runnable() {
         @Override
         public final void run() {
            ProgressBar departureSpinner = (ProgressBar)LiveEventsCallback.this.activity.findCachedView(R.id.departureSpinner);
            Intrinsics.checkNotNullExpressionValue(departureSpinner, "departureSpinner");
            departureSpinner.setVisibility(View.GONE);
         }
      });
      // The user is asked to check the connection; the alert has an "Ok" button.
      Alert.showAlert(activity, "Something went wrong", "Please check your connection and try again", "Ok", false);
   }

   public LiveEventsCallback(SupplyDeparturesActivity activity) {
      this.activity = activity;
   }
}

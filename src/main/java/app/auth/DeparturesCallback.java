/*
 * Handles the HTTP response for departures data. A successful body is parsed as a JSON array and
 * passed to addPackingAndPortRows. Every outcome hides the departure spinner on the UI thread. A
 * non-success status or a network failure also shows an alert. The response is always closed in
 * the finally block.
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

public final class DeparturesCallback implements Callback {
   public final SupplyDeparturesActivity activity;

   @Override
   public void onResponse(Call call, Response response) throws IOException {
      // Both arguments must be non-null; a null throws before the response is touched.
      Intrinsics.checkNotNullParameter(call, "call");
      Intrinsics.checkNotNullParameter(response, "response");

      // Holds any failure so closeFinally can attach a close error to it as suppressed.
      Throwable cause = null;
      try {
         JSONArray departures;
         String responseText;
         // A success covers 2xx status codes; anything else goes to the alert branch.
         if (response.isSuccessful()) {
            responseText = null;
            try {
               ResponseBody body = response.body();
               if (body != null) {
                  responseText = body.string();
               }

               // A missing or empty body fails to parse here and is handled by the catch, as is
               // any error inside addPackingAndPortRows.
               departures = new JSONArray(responseText);
               activity.addPackingAndPortRows(departures);
            } catch (Throwable ex) {
               // Bad, missing or cut-off JSON is logged under the same tag as live events and
               // otherwise ignored.
               Log.e("Live Alert Response", "Could not parse malformed JSON: \"" + responseText + "\"");
            }

            // The spinner is hidden whether or not parsing succeeded, so the screen does not stay
            // busy.
            activity.runOnUiThread(new Runnable() {
               @Override
               public final void run() {
                  ProgressBar departureSpinner = (ProgressBar)DeparturesCallback.this.activity.findCachedView(R.id.departureSpinner);
                  Intrinsics.checkNotNullExpressionValue(departureSpinner, "departureSpinner");
                  departureSpinner.setVisibility(View.GONE);
               }
            });
         } else {
            activity.runOnUiThread(new Runnable() {
               @Override
               public final void run() {
                  ProgressBar departureSpinner = (ProgressBar)DeparturesCallback.this.activity.findCachedView(R.id.departureSpinner);
                  Intrinsics.checkNotNullExpressionValue(departureSpinner, "departureSpinner");
                  departureSpinner.setVisibility(View.GONE);
               }
            });
            // Unlike the network-failure alert, this one passes no button label.
            Alert.showAlert(activity, "Something went wrong", "Departures Data didn't get.", null, false);
         }
      } catch (Throwable t) {
         cause = t;
         // The failure is rethrown to the caller after it is recorded for closeFinally.
         throw t;
      } finally {
         // Closes the response once; if closing fails while another error is active, that error
         // stays primary.
         CloseableKt.closeFinally(response, cause);
      }

   }

   @Override
   public void onFailure(Call call, IOException e) {
      Intrinsics.checkNotNullParameter(call, "call");
      Intrinsics.checkNotNullParameter(e, "e");

      e.printStackTrace();
      activity.runOnUiThread(new Runnable() {
         @Override
         public final void run() {
            ProgressBar departureSpinner = (ProgressBar)DeparturesCallback.this.activity.findCachedView(R.id.departureSpinner);
            Intrinsics.checkNotNullExpressionValue(departureSpinner, "departureSpinner");
            departureSpinner.setVisibility(View.GONE);
         }
      });
      // This alert asks the user to check the connection and has an "Ok" button.
      Alert.showAlert(activity, "Something went wrong", "Please check your connection and try again", "Ok", false);
   }

   public DeparturesCallback(SupplyDeparturesActivity activity) {
      this.activity = activity;
   }
}

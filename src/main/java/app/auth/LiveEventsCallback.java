package app.auth;

import android.util.Log;
import android.widget.ProgressBar;

import com.brarano.track.R;
import com.brarano.track.SupplyDeparturesActivity;

import a.g.a.r.j.b_2;
import collection.arrays.d_2;
import f.c0;
import f.e0;
import f.e_2;
import f.f_2;

import java.io.IOException;

import org.json.JSONArray;

/**
 * Handles the live-events response for SupplyDeparturesActivity. Every path, success, HTTP error
 * or network failure, hides the departure spinner.
 */
public final class LiveEventsCallback implements f_2 {
   public final SupplyDeparturesActivity activity;

   @Override
   public void a(e_2 call, c0 response) {
      if (call == null) d_2.e("call");
      if (response == null) d_2.e("response");

      // the response is closed afterwards, passing on any failure that occurred while reading it
      Throwable cause = null;
      try {
         // A non-success status skips parsing. It hides the spinner and shows an alert instead.
         if (response.y()) {
            String response_str = null;
            e0 body = response.h;
            if (body != null) {
               response_str = body.A();
            }

            try {
               JSONArray events = new JSONArray(response_str);
               activity.addLiveEventRows(events);
            } catch (Throwable ex) {
               // Any failure while parsing or adding rows is only logged. The spinner below is
               // still hidden, so the screen never stays busy.
               Log.e("Live Alert Response", "Could not parse malformed JSON: \"" + response_str + "\"");
            }

            // Views are touched only through runOnUiThread, so this works from whichever thread
            // delivers the callback. Visibility 8 is View.GONE.
            activity.runOnUiThread(new Runnable() {
               @Override
               public final void run() {
                  ProgressBar departureSpinner = (ProgressBar)LiveEventsCallback.this.activity.findCachedView(R.id.departureSpinner);
                  d_2.b(departureSpinner, "departureSpinner");
                  departureSpinner.setVisibility(8);
               }
            });
         } else {
            activity.runOnUiThread(new Runnable() {
               @Override
               public final void run() {
                  ProgressBar departureSpinner = (ProgressBar)LiveEventsCallback.this.activity.findCachedView(R.id.departureSpinner);
                  d_2.b(departureSpinner, "departureSpinner");
                  departureSpinner.setVisibility(8);
               }
            });
            a.f.a.b.a_2.t(activity, "Something went wrong", "Live Events Data didn't get.", (String)null, false);
         }
      } catch (Throwable t) {
         cause = t;
         // The rethrow comes after recording the cause, so the finally block can close the
         // response with it.
         throw t;
      } finally {
         b_2.r(response, cause);
      }
   }

   /**
    * Network failure: there is no response to close, so this only hides the spinner and asks the
    * user to check the connection.
    */
   @Override
   public void b(e_2 call, IOException e) {
      if (call == null) d_2.e("call");
      if (e == null) d_2.e("e");

      e.printStackTrace();
      activity.runOnUiThread(new Runnable() {
         @Override
         public final void run() {
            ProgressBar departureSpinner = (ProgressBar)LiveEventsCallback.this.activity.findCachedView(R.id.departureSpinner);
            d_2.b(departureSpinner, "departureSpinner");
            departureSpinner.setVisibility(8);
         }
      });
      a.f.a.b.a_2.t(activity, "Something went wrong", "Please check your connection and try again", "Ok", false);
   }

   public LiveEventsCallback(SupplyDeparturesActivity activity) {
      this.activity = activity;
   }
}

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
 * Handles the departures response: adds packing and port rows, and always hides the departure
 * spinner.
 */
public final class DeparturesCallback implements f_2 {
   public final SupplyDeparturesActivity activity;

   @Override
   public void a(e_2 call, c0 response) {
      if (call == null) d_2.e("call");
      if (response == null) d_2.e("response");

      Throwable cause = null;
      try {
         JSONArray departures;
         String response_str;
         // An unsuccessful status adds no rows and shows an alert after hiding the spinner.
         if (response.y()) {
            response_str = null;
            e0 body = response.h;
            if (body != null) {
               response_str = body.A();
            }

            try {
               departures = new JSONArray(response_str);
               activity.addPackingAndPortRows(departures);
            } catch (Throwable ex) {
               // Bad or missing JSON is logged under the same tag as live events and otherwise
               // ignored.
               Log.e("Live Alert Response", "Could not parse malformed JSON: \"" + response_str + "\"");
            }

            // Hidden whether or not the rows were added, so a parse error never leaves the spinner
            // showing.
            activity.runOnUiThread(new Runnable() {
               @Override
               public final void run() {
                  ProgressBar departureSpinner = (ProgressBar)DeparturesCallback.this.activity.findCachedView(R.id.departureSpinner);
                  d_2.b(departureSpinner, "departureSpinner");
                  departureSpinner.setVisibility(8);
               }
            });
         } else {
            activity.runOnUiThread(new Runnable() {
               @Override
               public final void run() {
                  ProgressBar departureSpinner = (ProgressBar)DeparturesCallback.this.activity.findCachedView(R.id.departureSpinner);
                  d_2.b(departureSpinner, "departureSpinner");
                  departureSpinner.setVisibility(8);
               }
            });
            a.f.a.b.a_2.t(activity, "Something went wrong", "Departures Data didn't get.", (String)null, false);
         }
      } catch (Throwable t) {
         cause = t;
         // Kept in cause so the finally block closes the response together with the failure.
         throw t;
      } finally {
         b_2.r(response, cause);
      }

   }

   /**
    * Connection failure: there is no body to close. The spinner is hidden and a retry message is
    * shown.
    */
   @Override
   public void b(e_2 call, IOException e) {
      if (call == null) d_2.e("call");
      if (e == null) d_2.e("e");

      e.printStackTrace();
      activity.runOnUiThread(new Runnable() {
         @Override
         public final void run() {
            ProgressBar departureSpinner = (ProgressBar)DeparturesCallback.this.activity.findCachedView(R.id.departureSpinner);
            d_2.b(departureSpinner, "departureSpinner");
            departureSpinner.setVisibility(8);
         }
      });
      a.f.a.b.a_2.t(activity, "Something went wrong", "Please check your connection and try again", "Ok", false);
   }

   public DeparturesCallback(SupplyDeparturesActivity activity) {
      this.activity = activity;
   }
}

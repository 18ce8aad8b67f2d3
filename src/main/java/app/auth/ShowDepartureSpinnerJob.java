package app.auth;

import android.view.View;
import android.widget.ProgressBar;

import com.brarano.track.R;
import com.brarano.track.SupplyDeparturesActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Makes the departure spinner visible. Post it to the UI thread, as it changes a view.
 */
public final class ShowDepartureSpinnerJob implements Runnable {
   public final SupplyDeparturesActivity activity;

   @Override
   public final void run() {
      ProgressBar departureSpinner = (ProgressBar)this.activity.findCachedView(R.id.departureSpinner);
      Intrinsics.checkNotNullExpressionValue(departureSpinner, "departureSpinner");
      departureSpinner.setVisibility(View.VISIBLE);
   }

   public ShowDepartureSpinnerJob(SupplyDeparturesActivity activity) {
      this.activity = activity;
   }
}

package app.auth;

import android.view.View;
import android.widget.ProgressBar;

import com.brarano.track.R;
import com.brarano.track.SupplyDeparturesActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the departure spinner again. It must run on the UI thread because it changes a view.
 */
public final class ShowDepartureSpinnerAction implements Runnable {
   public final SupplyDeparturesActivity activity;

   @Override
   public final void run() {
      ProgressBar departureSpinner = (ProgressBar)this.activity.findCachedView(R.id.departureSpinner);
      Intrinsics.checkNotNullExpressionValue(departureSpinner, "departureSpinner");
      departureSpinner.setVisibility(View.VISIBLE);
   }

   public ShowDepartureSpinnerAction(SupplyDeparturesActivity activity) {
      this.activity = activity;
   }
}

package app.auth;

import android.view.View;
import android.widget.ProgressBar;

import com.brarano.track.R;
import com.brarano.track.SupplyDeparturesActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the departure spinner. Because it changes a view, run it on the UI thread.
 */
public final class ShowDepartureSpinnerCommand implements Runnable {
   public final SupplyDeparturesActivity activity;

   @Override
   public final void run() {
      ProgressBar departureSpinner = (ProgressBar)this.activity.findCachedView(R.id.departureSpinner);
      Intrinsics.checkNotNullExpressionValue(departureSpinner, "departureSpinner");
      departureSpinner.setVisibility(View.VISIBLE);
   }

   public ShowDepartureSpinnerCommand(SupplyDeparturesActivity activity) {
      this.activity = activity;
   }
}

package app.auth;

import android.view.View;
import android.widget.ProgressBar;

import com.brarano.track.R;
import com.brarano.track.SupplyDeparturesActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Makes the departure spinner visible. Since it changes a view, it must run on the UI thread.
 */
public final class ShowDepartureSpinnerWork implements Runnable {
   public final SupplyDeparturesActivity activity;

   @Override
   public final void run() {
      ProgressBar departureSpinner = (ProgressBar)this.activity.findCachedView(R.id.departureSpinner);
      Intrinsics.checkNotNullExpressionValue(departureSpinner, "departureSpinner");
      departureSpinner.setVisibility(View.VISIBLE);
   }

   public ShowDepartureSpinnerWork(SupplyDeparturesActivity activity) {
      this.activity = activity;
   }
}

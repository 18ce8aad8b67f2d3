package app.auth;

import android.view.View;
import android.widget.ProgressBar;

import kotlin.jvm.internal.Intrinsics;

import com.brarano.track.R;

/**
 * Hides the departure spinner; index 0 is used after a failed response, 1 after a successful one.
 */
public final class ExpiredSpinnerHider implements Runnable {
    public final int index;
    public final Object response;
    public final Object callback;

    /**
     * Indexes 0 and 1 act alike: View.GONE, so the spinner also stops taking layout space.
     * Any other index reaches throw null. callback must be an ExpiredCallback, or the cast throws.
     */
    @Override
    public final void run() {
        int index = this.index;
        if (index == 0) {
            ProgressBar progressBar = (ProgressBar) ((ExpiredCallback)this.callback).activity.findCachedView(R.id.departureSpinner);
            Intrinsics.checkNotNullExpressionValue(progressBar, "departureSpinner");
            progressBar.setVisibility(View.GONE);
            return;
        } else if (index == 1) {
            ProgressBar progressBar = (ProgressBar) ((ExpiredCallback)this.callback).activity.findCachedView(R.id.departureSpinner);
            Intrinsics.checkNotNullExpressionValue(progressBar, "departureSpinner");
            progressBar.setVisibility(View.GONE);
            return;
        } else {
            throw null;
        }
    }

    public ExpiredSpinnerHider(int index, Object callback, Object response) {
        this.index = index;
        this.callback = callback;
        this.response = response;
    }

}

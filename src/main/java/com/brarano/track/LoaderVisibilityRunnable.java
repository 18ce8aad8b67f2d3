/*
 * Runnable that sets the visibility of a ProgressBar and is handed to runOnUiThread so the change
 * happens on the UI thread. The mode field picks the action, and target must be a ProgressBar
 * because both branches cast it.
 */
package com.brarano.track;

import android.view.View;
import android.widget.ProgressBar;

import kotlin.jvm.internal.Intrinsics;

// Mode 0 shows the loader, mode 1 hides it
public final class LoaderVisibilityRunnable implements Runnable {

    public final int mode;
    public final Object target;

    public LoaderVisibilityRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        if (mode != 0) {
            if (mode == 1) {
                ProgressBar loader = (ProgressBar) this.target;
                Intrinsics.checkNotNullExpressionValue(loader, "loader");
                loader.setVisibility(View.GONE);
                return;
            }
            // Any mode other than 0 or 1 throws a NullPointerException when the runnable runs.
            throw null;
        }
        ProgressBar loader = (ProgressBar) this.target;
        Intrinsics.checkNotNullExpressionValue(loader, "loader");
        loader.setVisibility(View.VISIBLE);
    }
}

/*
 * Click listener for TraceActivity's back and home buttons. The mode selects the action, and
 * target must be a TraceActivity because both branches cast it.
 */
package com.brarano.track;

import android.content.Intent;
import android.view.View;

// Mode 0 goes back, mode 1 opens the main screen
public final class TraceNavListener implements View.OnClickListener {

    public final int mode;
    public final Object target;

    public TraceNavListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        if (mode != 0) {
            if (mode == 1) {
                // This intent sets no flags and no extras before MainActivity is started.
                Intent intent = new Intent((TraceActivity) this.target, MainActivity.class);
                ((TraceActivity) this.target).startActivity(intent);
                return;
            }
            // Any mode other than 0 or 1 throws a NullPointerException.
            throw null;
        }
        ((TraceActivity) this.target).onBackPressed();
    }
}

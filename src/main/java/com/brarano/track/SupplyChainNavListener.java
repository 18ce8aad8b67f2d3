/*
 * Click listener for SupplyChainActivity's back and home buttons. The mode selects the action, and
 * target must be a SupplyChainActivity because both branches cast it.
 */
package com.brarano.track;

import android.content.Intent;
import android.view.View;

// Mode 0 goes back, mode 1 returns to the main screen
public final class SupplyChainNavListener implements View.OnClickListener {

    public final int mode;
    public final Object target;

    public SupplyChainNavListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        if (mode != 0) {
            if (mode == 1) {
                Intent intent = new Intent((SupplyChainActivity) this.target, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing MainActivity in
                // the task. The EXIT extra is sent along for MainActivity to read.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", true);
                ((SupplyChainActivity) this.target).startActivity(intent);
                return;
            }
            // Any mode other than 0 or 1 throws a NullPointerException.
            throw null;
        }
        ((SupplyChainActivity) this.target).onBackPressed();
    }
}

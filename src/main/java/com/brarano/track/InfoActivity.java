/*
 * Shows a fixed info screen: the title and credit text are set in code, and the back and home
 * buttons share one listener class whose action code chooses between leaving this screen and
 * returning to the main screen. Views are found through a per-activity cache that is built on
 * first use.
 */
package com.brarano.track;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class InfoActivity extends AppCompatActivity {
    /**
     * Maps a layout id to its view; stays null until the first findCachedView call creates it.
     */
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_info);
        findCachedView(R.id.backButton).setOnClickListener(new InfoActivity.NavButtonListener(0, this));
        findCachedView(R.id.homeButton).setOnClickListener(new InfoActivity.NavButtonListener(1, this));
        TextView titleTextView = (TextView) findCachedView(R.id.titleTextView);
        Intrinsics.checkNotNullExpressionValue(titleTextView, "titleTextView");
        titleTextView.setText("Info");
        TextView mainTextView = (TextView) findCachedView(R.id.mainTextView);
        Intrinsics.checkNotNullExpressionValue(mainTextView, "mainTextView");
        mainTextView.setText("© Northbeam 2020 \n \n \nSome icons used courtesy of Icons8 (icons8.com)");
    }

    // action 0 goes back, action 1 returns to the main screen
    private static final class NavButtonListener implements View.OnClickListener {
        public final void onClick(View it) {
            switch(this.action) {
                case 0:
                    ((InfoActivity)this.activity).onBackPressed();
                    break;
                case 1:
                    Intent mainIntent = new Intent((InfoActivity)this.activity, MainActivity.class);
                    // If a main screen is already in the task, CLEAR_TOP finishes the activities
                    // above it, this one included.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainIntent.putExtra("EXIT", true);
                    ((InfoActivity)this.activity).startActivity(mainIntent);
                    break;
                default:
                    // Only codes 0 and 1 are constructed here; any other code throws a
                    // NullPointerException on click.
                    throw null;
            }

        }

        NavButtonListener(int action, Object activity) {
            this.action = action;
            this.activity = activity;
        }

        private final int action;
        private final Object activity;
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null result is stored like any other, so an id with no view is looked up again on each
        // call.
        View result = (View) this.viewCache.get(id);
        if (result == null) {
            result = this.findViewById(id);
            this.viewCache.put(id, result);
        }
        return result;
    }
}

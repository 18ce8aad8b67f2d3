/*
 * Starts LoginActivity, waits until its progress view is no longer visible, and prints each
 * visible text view under the content view with its class name. View groups are walked depth
 * first.
 */
package com.brarano.track;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start runner (README): the launcher on the stand-ins, printing what its first screen shows. */
public class LaunchApp extends TrackTestBase {

    @Test
    public void launch() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        View progress = activity.findViewById(R.id.loginProgress);
        await(() -> progress.getVisibility() != View.VISIBLE);
        System.out.println("LoginActivity shows:");
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // A hidden group hides all of its children, so the whole branch is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

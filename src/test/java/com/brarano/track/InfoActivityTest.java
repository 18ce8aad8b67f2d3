/*
 * Checks the info screen: its title and body text, that home starts MainActivity with the
 * CLEAR_TOP flag and an EXIT extra of true, and that back finishes the screen.
 */
package com.brarano.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoActivityTest extends TrackTestBase {

    @Test
    public void showsTitleAndTextAndNavigates() {
        InfoActivity activity = Robolectric.setupActivity(InfoActivity.class);
        assertEquals("Info", ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.mainTextView)).getText().toString().contains("Icons8"));

        activity.findViewById(R.id.homeButton).performClick();
        Intent home = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flags must equal CLEAR_TOP exactly, so any further flag on the home intent fails the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertTrue(home.getBooleanExtra("EXIT", false));

        activity.findViewById(R.id.backButton).performClick();
        assertTrue(activity.isFinishing());
    }
}

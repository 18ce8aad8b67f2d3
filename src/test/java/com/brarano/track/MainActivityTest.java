/*
 * Checks MainActivity for a signed-in user. The first start fetches the settings and both branding
 * images and stores the image addresses in the activity's preferences. A second start reuses them
 * without another settings call, and its four buttons open their screens. Failing settings calls,
 * an answer without the settings, and an unreachable server each end in a dialog or a hidden
 * spinner.
 */
package com.brarano.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends TrackTestBase {

    @Before
    public void signInUntilLater() {
        // The token expires an hour from now (3,600,000 ms), so every screen in these tests sees a
        // signed-in user.
        signIn("token", System.currentTimeMillis() + 3600000);
    }

    @Test
    public void loadsBrandingOnceThenFromCacheAndOpensScreens() throws Exception {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        ImageView background = home.findViewById(R.id.imageView);
        ImageView logo = home.findViewById(R.id.imageView2);
        // Glide fetches both images from the addresses the settings gave, then sets them
        await(() -> server.requestCount() == 3 && logo.getDrawable() != null && background.getDrawable() != null);
        Set<String> paths = new HashSet<>();
        // The three request paths are compared as a set, so the order in which they arrived does
        // not matter.
        for (int i = 0; i < 3; i++) {
            paths.add(server.takeRequest().getPath());
        }
        assertEquals(new HashSet<>(Arrays.asList("/api/config?view=mobile", "/api/images/background.png",
                "/api/images/logo.png")), paths);
        SharedPreferences preferences = home.getPreferences(0);
        assertEquals(server.baseUrl() + "/api/images/background.png", preferences.getString("backgroundImageURL", ""));
        assertEquals(server.baseUrl() + "/api/images/logo.png", preferences.getString("logoURL", ""));
        assertFalse(home.isFinishing());

        // the cached path sets the images with no settings call (a call would come before the logo)
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        ImageView cachedLogo = again.findViewById(R.id.imageView2);
        await(() -> cachedLogo.getDrawable() != null);
        assertEquals(3, server.requestCount());

        // Buttons and the screens they start are paired by index.
        int[] buttons = {R.id.scanCodeBtn, R.id.itemSearchBtn, R.id.supplyChainBtn, R.id.infoButton};
        Class<?>[] screens = {ScanActivity.class, InputActivity.class, SupplyChainActivity.class, InfoActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            again.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(again).getComponent().getClassName());
        }
    }

    @Test
    public void failedSettingsCallsShowDialogs() throws Exception {
        // The next ten calls fail with status 500; afterwards exactly ten requests must have
        // arrived and no logo address may be stored.
        server.failNext(500, 10);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Authentication didn't work. Please sign out and back in again - this should resolve the issue.",
                awaitDialog());
        assertEquals(10, server.requestCount());
        assertEquals("", home.getPreferences(0).getString("logoURL", ""));

        // an answer without the settings object hides the spinner too
        server.empty("config");
        View spinner = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.progressSpinner);
        await(() -> server.requestCount() == 11 && spinner.getVisibility() == View.GONE);

        // With the server stopped the call cannot connect, and the screen reports this as a
        // connection problem.
        server.stop();
        Robolectric.setupActivity(MainActivity.class);
        await(() -> "Please check your connection and try again".equals(dialogMessage()));
    }
}

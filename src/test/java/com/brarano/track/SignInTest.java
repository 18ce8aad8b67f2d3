/*
 * Robolectric tests for the sign-in flow through LoginActivity, AppAuth's activities and
 * MainActivity, with the auth state read from the AuthStateManager singleton. The first test runs
 * a full authorization. It registers a fake browser so AppAuth can launch, follows the
 * authorization request over HTTP itself, and hands the redirect back through
 * RedirectUriReceiverActivity. The other tests cover the canceled and offline login screens, an
 * expired token forcing sign-out, and the sign-out dialog. The helpers signIn, await, nextStarted,
 * awaitStarted and server come from TrackTestBase.
 */
package com.brarano.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.auth.AuthStateManager;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

public class SignInTest extends TrackTestBase {

    /**
     * The singleton's current state is read again on every call, so each check sees it after the
     * latest change.
     */
    private static AuthState state() {
        return AuthStateManager.getInstance(RuntimeEnvironment.getApplication()).getCurrent();
    }

    @Test
    public void signsInThroughTheProvider() throws Exception {
        // AppAuth finds a browser only through the package manager, when its service is made.
        ComponentName browser = new ComponentName("test.browser", "test.browser.Browser");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(browser);
        // AppAuth reads the package signatures of candidate browsers, so the fake package is given
        // one; its bytes carry no meaning.
        packages.getInternalMutablePackageInfo("test.browser").signatures = new Signature[] {new Signature("00")};
        // A browser is recognized by a browsable VIEW filter for http and https, which this filter
        // provides.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        View signIn = login.findViewById(R.id.signInButton);
        // The sign-in button appears only after discovery completes asynchronously, so the test
        // waits for it before clicking.
        await(() -> signIn.getVisibility() == View.VISIBLE);
        signIn.performClick();
        // The intent LoginActivity starts is used to build AuthorizationManagementActivity, which
        // then starts the authorization request checked below.
        ActivityController<AuthorizationManagementActivity> management =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, awaitStarted(login)).setup();

        // The test plays the browser: it follows the authorization request and opens the redirect.
        Uri authorize = nextStarted(management.get()).getData();
        // Redirects are not followed, so the 302's Location header, which leads back to the app,
        // can be read.
        OkHttpClient http = new OkHttpClient.Builder().followRedirects(false).build();
        String location;
        try (Response response = http.newCall(new Request.Builder().url(authorize.toString()).build()).execute()) {
            assertEquals(302, response.code());
            location = response.header("Location");
        }
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(location)).addCategory(Intent.CATEGORY_BROWSABLE);
        // This checks that the redirect resolves to AppAuth's receiver before the test drives that
        // activity by hand.
        assertEquals(RedirectUriReceiverActivity.class.getName(),
                login.getPackageManager().resolveActivity(redirect, 0).activityInfo.name);
        RedirectUriReceiverActivity receiver = Robolectric.buildActivity(RedirectUriReceiverActivity.class, redirect).create().get();
        // The receiver forwards the result as a new intent; delivering that intent with newIntent
        // and then resuming lets the management activity finish the flow.
        management.newIntent(nextStarted(receiver)).resume();

        Intent main = nextStarted(management.get());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity is set up with the intent the management activity started, and await then
        // polls until the state reports authorized.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        await(() -> state().isAuthorized());
        assertNotNull(state().getAccessToken());
        // The expiry must be more than 3,000,000 ms, or 50 minutes, after now.
        assertTrue(state().getAccessTokenExpirationTime() > System.currentTimeMillis() + 3000000);
    }

    @Test
    public void canceledOrFailedDiscoveryShowsErrorWithRetry() throws Exception {
        // The failed extra alone makes the login screen show the canceled message and the retry
        // button.
        Intent canceled = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("failed", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, canceled).setup().get();
        assertEquals("Sign-in was canceled", ((TextView) login.findViewById(R.id.errorText)).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.retryButton).getVisibility());
        // Retry runs discovery again; once the sign-in button returns, the error text is hidden.
        login.findViewById(R.id.retryButton).performClick();
        await(() -> login.findViewById(R.id.signInButton).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.errorText).getVisibility());

        // With the server stopped discovery fails. Only the fixed prefix of the error text is
        // checked, because the exception message after it is not pinned.
        server.stop();
        LoginActivity offline = Robolectric.setupActivity(LoginActivity.class);
        TextView error = offline.findViewById(R.id.errorText);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(error.getText().toString().startsWith("Failed to retrieve discovery document: "));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.retryButton).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.signInButton).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.loginProgress).getVisibility());
    }

    @Test
    public void expiredTokenSignsOut() {
        // The stored token expired 60,000 ms, or one minute, ago.
        signIn("expired", System.currentTimeMillis() - 60000);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // For an expired token MainActivity starts LoginActivity, clears authorization and
        // finishes itself.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertFalse(state().isAuthorized());
        assertTrue(main.isFinishing());
    }

    @Test
    public void signOutAsksThenClearsBrandingAndState() {
        AuthState signedIn = signIn("token", System.currentTimeMillis() + 3600000);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        SharedPreferences preferences = main.getPreferences(0);
        // The wait makes sure the branding URLs are stored, so the sign-out below has values to
        // clear.
        await(() -> !preferences.getString("logoURL", "").isEmpty());
        String background = preferences.getString("backgroundImageURL", "");

        // The neutral button cancels: nothing starts, the state stays authorized and the branding
        // value is unchanged.
        main.findViewById(R.id.signOutButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling the main looper runs the work the click posted before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted(main));
        assertTrue(state().isAuthorized());
        assertEquals(background, preferences.getString("backgroundImageURL", ""));

        // This time the positive button confirms sign-out.
        main.findViewById(R.id.signOutButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Comparing all the flags means CLEAR_TOP must be the only one set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags());
        // A null default is passed so that a removed key would fail; the branding must be reset to
        // empty strings.
        assertEquals("", preferences.getString("backgroundImageURL", null));
        assertEquals("", preferences.getString("logoURL", null));
        assertFalse(state().isAuthorized());
        // Authorization is dropped, but the service configuration stays the same, compared through
        // its JSON form.
        assertEquals(signedIn.getAuthorizationServiceConfiguration().toJsonString(),
                state().getAuthorizationServiceConfiguration().toJsonString());
    }
}

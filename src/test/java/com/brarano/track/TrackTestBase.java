package com.brarano.track;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import app.auth.AuthStateManager;

import com.brarano.track.stubs.StandInServer;
import com.microsoft.appcenter.AppCenter;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.GrantTypeValues;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the stand-in servers for each test, keeps AppCenter off the network, and waits for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class TrackTestBase {
    protected StandInServer server;

    @Before
    public void startStandIns() throws Exception {
        server = new StandInServer();
        server.start();
        AppCenter.setNetworkRequestsAllowed(false);
    }

    @After
    public void stopStandIns() throws Exception {
        server.stop();
    }

    /** Stores a signed-in state whose access token expires at the given time (epoch ms). */
    protected static AuthState signIn(String accessToken, long expiresAt) {
        String base = System.getProperty("track.server");
        AuthorizationServiceConfiguration config = new AuthorizationServiceConfiguration(
                Uri.parse(base + "/oauth2/authorize"), Uri.parse(base + "/oauth2/token"));
        AuthState state = new AuthState(config);
        TokenRequest request = new TokenRequest.Builder(config, "test-client")
                .setGrantType(GrantTypeValues.REFRESH_TOKEN).setRefreshToken("refresh").build();
        state.update(new TokenResponse.Builder(request).setTokenType("Bearer").setAccessToken(accessToken)
                .setAccessTokenExpirationTime(expiresAt).build(), null);
        AuthStateManager.getInstance(RuntimeEnvironment.getApplication()).replace(state);
        return state;
    }

    /** Runs the main looper until the condition holds; answers come on OkHttp's and AppAuth's threads. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The message of the dialog shown last, or null when none is showing. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Waits for a dialog and returns its message. */
    protected static String awaitDialog() {
        await(() -> dialogMessage() != null);
        return dialogMessage();
    }

    /** The title of the dialog shown last. */
    protected static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    /** The activity the given one started last. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until the given activity starts another and returns its intent. */
    protected static Intent awaitStarted(Activity activity) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = nextStarted(activity)) != null);
        return started[0];
    }

    /** The backend's JSON of the object with the given key, as the app receives it. */
    protected String backendObject(String key) throws IOException {
        Request request = new Request.Builder().url(server.baseUrl() + "/api/object/key/" + key)
                .header("Authorization", "Bearer token").build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}

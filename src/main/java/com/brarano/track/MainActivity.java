/*
 * Home screen that starts App Center analytics and crash reporting, wires the navigation and
 * sign-out buttons, and shows branding images. On each start it signs out when the stored access
 * token has expired. If the user is not yet authorized, it reads an AppAuth authorization response
 * or error from the launching intent, records it in the shared auth state, and exchanges any
 * authorization code for tokens. Branding URLs are cached in this activity's preferences, and both
 * are fetched over the network only when both are empty. View lookups go through findCachedView,
 * which remembers each findViewById result.
 */
package com.brarano.track;

import app.auth.ApiService;
import app.auth.AuthConfiguration;
import app.auth.AuthController;
import app.auth.AuthStateManager;
import app.auth.TokenResponseCallback;
import app.ui.dialog.alert.Alert;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.microsoft.appcenter.AppCenter;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import kotlin.io.CloseableKt;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.Preconditions;
import net.openid.appauth.TokenRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class MainActivity extends AppCompatActivity {
    /**
     * Shared auth state store. onStart and signOut read and replace its current AuthState.
     */
    public AuthStateManager stateManager;
    /**
     * Holds the AppAuth service used for the token exchange. It is disposed on sign-out and on
     * destroy.
     */
    public AuthController authController;
    public ExecutorService executor;
    public ApiService apiService;
    /**
     * Raw map from a boxed view id to its View. findCachedView creates it on first use.
     */
    public HashMap viewCache;
    /**
     * Starts at 1 and is pre-incremented on each unsuccessful config response. Nothing resets it,
     * so one budget covers every loadBranding call of this instance.
     */
    public int retryCount = 1;

    public MainActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Application application = this.getApplication();
        Class[] services = new Class<?>[]{Analytics.class, Crashes.class};
        // Started before the layout and auth setup, so reporting is already running for the rest
        // of onCreate.
        AppCenter.start(application, "<APP_CENTER_APP_SECRET>", services);

        // Must come before any findCachedView or findViewById call, since the views exist only
        // after the layout is set.
        this.setContentView(R.layout.activity_main);
        // Shows the spinner once the layout exists; loadBranding
        // hides it again on every path except when the settings call cannot be started.
        this.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                MainActivity.this.findCachedView(R.id.progressSpinner).setVisibility(View.VISIBLE);
            }
        });

        // The auth objects are created here because onStart runs after onCreate and reads
        // stateManager and authController straight away.
        this.stateManager = AuthStateManager.getInstance(this);
        this.authController = new AuthController(this);
        AuthConfiguration.Companion.initialize(this);
        this.executor = Executors.newSingleThreadExecutor();
        // Must exist before loadBranding runs at the end of onCreate, because that method calls
        // apiService.fetchConfig.
        this.apiService = new ApiService(this);
        this.findCachedView(R.id.signOutButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The dialog is built on each click. Only the "Yes" button leads to signOut.
                AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
                dialog.setTitle("Are you sure you want to sign out?");
                // Cancel sits in the neutral slot.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        MainActivity.this.signOut();
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Cancel", NoOpDialogListener.INSTANCE);
                dialog.show();
            }
        });
        // The scan, search and supply-chain buttons are looked up with findViewById directly, so
        // they bypass viewCache. All of them just open another activity.
        this.findViewById(R.id.scanCodeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(MainActivity.this, ScanActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        this.findViewById(R.id.itemSearchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(MainActivity.this, InputActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        this.findViewById(R.id.supplyChainBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(MainActivity.this, SupplyChainActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        this.findCachedView(R.id.infoButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(MainActivity.this, InfoActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        // Runs last, once the spinner and the image views exist.
        this.loadBranding();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Replaces a shut-down executor, so every start has a usable single-thread executor.
        if (this.executor.isShutdown()) {
            this.executor = Executors.newSingleThreadExecutor();
        }

        // When the isAuthorized() check passes, only token expiry is checked and the intent extras
        // are never read.
        if (this.stateManager.getCurrent().isAuthorized()) {
            AuthState current = this.stateManager.getCurrent();
            if (current.getAccessToken() != null) {
                // No expiry found means no sign-out.
                Long tokenExpirationTime = current.getAccessTokenExpirationTime();

                // Expiry and the current time are both in epoch milliseconds. For example, an
                // expiry 1000 ms earlier than now signs the user out and finishes this activity.
                if (tokenExpirationTime != null && tokenExpirationTime < System.currentTimeMillis()) {
                    this.signOut();
                }
            }
            return;
        }

        Intent dataIntent = this.getIntent();
        // The extra keys below are the names AppAuth uses for its authorization response and
        // exception extras. Malformed JSON in either one throws IllegalArgumentException out of
        // onStart.
        Preconditions.checkNotNull(dataIntent, "dataIntent must not be null");
        AuthorizationResponse authResponse;
        if (!dataIntent.hasExtra("net.openid.appauth.AuthorizationResponse")) {
            authResponse = null;
        } else {
            try {
                String jsonStr = dataIntent.getStringExtra("net.openid.appauth.AuthorizationResponse");
                authResponse = AuthorizationResponse.jsonDeserialize(new JSONObject(jsonStr));
            } catch (JSONException ex) {
                throw new IllegalArgumentException("Intent contains malformed auth response", ex);
            }
        }

        Intent exceptionIntent = this.getIntent();
        Objects.requireNonNull(exceptionIntent);
        AuthorizationException authException;
        if (!exceptionIntent.hasExtra("net.openid.appauth.AuthorizationException")) {
            authException = null;
        } else {
            try {
                String jsonStr = exceptionIntent.getStringExtra("net.openid.appauth.AuthorizationException");
                // A present but null or empty extra fails this precondition before any JSON
                // parsing.
                Preconditions.checkNotEmpty(jsonStr, "jsonStr cannot be null or empty");
                authException = AuthorizationException.fromJson(new JSONObject(jsonStr));
            } catch (JSONException ex) {
                throw new IllegalArgumentException("Intent contains malformed exception data", ex);
            }
        }

        // Records whichever of the two is present. An error alone is stored, but only a response
        // carrying a code goes on to the token exchange.
        if (authResponse != null || authException != null) {
            this.stateManager.updateAfterAuthorization(authResponse, authException);
        }

        if (authResponse != null && authResponse.authorizationCode != null) {
            this.stateManager.updateAfterAuthorization(authResponse, authException);
            AuthController authController = this.authController;

            // Build the token request that exchanges the authorization code.
            // No redirect URI makes the code exchange fail with an exception before any request is
            // built.
            TokenRequest tokenRequest = authResponse.createTokenExchangeRequest();

            // The callback is bound to authController, so the token response is handled there.
            TokenResponseCallback callback = new TokenResponseCallback(authController);
            ClientAuthentication clientAuthentication;
            try {
                clientAuthentication = authController.authStateManager.getCurrent().getClientAuthentication();
            } catch (ClientAuthentication.UnsupportedAuthenticationMethod ex) {
                // An unsupported client authentication method ends onStart quietly, with no token
                // request sent.
                return;
            }
            AuthorizationService authorizationService = authController.authService;
            // Runs the token request asynchronously. The result goes to TokenResponseCallback, not
            // back to this method.
            authorizationService.performTokenRequest(tokenRequest, clientAuthentication, callback);
        }
    }

    public final void signOut() {
        // getPreferences uses this activity's own file, the same one
        // loadBranding reads.
        SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
        // Empty strings are how loadBranding recognises "not cached". Clearing both makes the next
        // home screen fetch the config again. commit writes synchronously, before the activity is
        // left.
        preferences.edit().putString("backgroundImageURL", "").commit();
        preferences.edit().putString("logoURL", "").commit();
        AuthController authController = this.authController;

        AuthState current = authController.authStateManager.getCurrent();
        AuthorizationServiceConfiguration configuration = current.getAuthorizationServiceConfiguration();
        if (configuration == null) {
            // Without a service configuration, no fresh AuthState can be built, so sign-out stops
            // here.
            throw new NullPointerException();
        }

        // The new state keeps only the service configuration and drops tokens and authorization
        // results. This makes isAuthorized() false on the next onStart.
        AuthState clearedState = new AuthState(configuration);
        authController.authStateManager.replace(clearedState);
        this.authController.dispose();
        Intent intent = new Intent(this, LoginActivity.class);
        // Activities above an existing LoginActivity are removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        // Finishing removes this screen, so Back from the login screen does not return to it.
        this.finish();
    }

    @Override
    public boolean isDestroyed() {
        return super.isDestroyed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the controller's AuthorizationService along with the activity.
        this.authController.dispose();
    }

    /**
     * Calls findViewById once per id and serves later calls from the map. For example, the first
     * progressSpinner lookup searches the hierarchy, and every later one returns the stored View.
     * A null result is stored too, but reads back as null, so that id is searched again next time.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public final void loadBranding() {
        final SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
        final String backgroundImageURL = preferences.getString("backgroundImageURL", "");
        final String logoURL = preferences.getString("logoURL", "");
        // Fetches only when both cached URLs are empty. If only the background is cached and the
        // logo is "", the else branch runs instead.
        if ("".equals(backgroundImageURL) && "".equals(logoURL)) {
            try {
                // If the call cannot be built or enqueued, the catch below shows the exception
                // message and the spinner stays visible.
                Call call = this.apiService.fetchConfig();
                // OkHttp runs these callbacks on its own worker thread, so every view change is
                // posted with runOnUiThread.
                Callback callback = new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                MainActivity.this.findCachedView(R.id.progressSpinner).setVisibility(View.GONE);
                            }
                        });
                        Alert.showAlert(MainActivity.this, "Something went wrong", "Please check your connection and try again", "Ok", false);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            Throwable failure = null;
                            try {
                                if (!response.isSuccessful()) {
                                    // Count trace: the first failure makes it 2 and retries, and
                                    // the ninth makes it 10 and still retries. The tenth failure
                                    // makes it 11, which hides the spinner and shows the alert.
                                    // That is ten requests in all.
                                    Log.d("increment", String.valueOf(++MainActivity.this.retryCount));
                                    if (MainActivity.this.retryCount <= 10) {
                                        // The retry re-reads preferences. They are still empty on
                                        // this path, so a new fetch is enqueued.
                                        MainActivity.this.loadBranding();
                                    } else {
                                        MainActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public final void run() {
                                                MainActivity.this.findCachedView(R.id.progressSpinner).setVisibility(View.GONE);
                                            }
                                        });
                                        Alert.showAlert(MainActivity.this, "Something went wrong", "Authentication didn't work. Please sign out and back in again - this should resolve the issue.", null, false);
                                    }
                                } else {
                                    ResponseBody body = response.body();
                                    // body.string() reads the whole body. A body that cannot be
                                    // parsed makes the JSONObject constructor throw, and that
                                    // error goes to the catch below.
                                    String responseBody = body != null ? body.string() : null;

                                    JSONObject json = new JSONObject(responseBody);
                                    // A missing "settings" object or key reads as "", which leaves
                                    // that image unchanged.
                                    JSONObject settings = json.has("settings") ? json.getJSONObject("settings") : new JSONObject();
                                    final String searchBackgroundImageURL = settings.optString("searchBackground");
                                    final String logoURL = settings.optString("logo");
                                    // Stored even when empty. If both come back empty, the next
                                    // loadBranding fetches again.
                                    preferences.edit().putString("backgroundImageURL", searchBackgroundImageURL).commit();
                                    preferences.edit().putString("logoURL", logoURL).commit();
                                    MainActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            // Each image is loaded only if its URL is non-empty,
                                            // so a missing setting leaves that ImageView as laid
                                            // out.
                                            if (!searchBackgroundImageURL.equals("")) {
                                                Glide.with(MainActivity.this).load(searchBackgroundImageURL).diskCacheStrategy(DiskCacheStrategy.ALL)
                                                        .into((ImageView) MainActivity.this.findCachedView(R.id.imageView));
                                            }

                                            if (!logoURL.equals("")) {
                                                Glide.with(MainActivity.this).load(logoURL).diskCacheStrategy(DiskCacheStrategy.ALL)
                                                        .into((ImageView) MainActivity.this.findCachedView(R.id.imageView2));
                                            }
                                        }
                                    });
                                    MainActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            MainActivity.this.findCachedView(R.id.progressSpinner).setVisibility(View.GONE);
                                        }
                                    });
                                }
                            } catch (Throwable e) {
                                // Keeping the failure lets closeFinally add any error from closing
                                // the response to it as suppressed, instead of losing the
                                // original.
                                failure = e;
                                throw e;
                            } finally {
                                // Closes the response on every path, including the retry and alert
                                // paths.
                                CloseableKt.closeFinally(response, failure);
                            }
                        } catch (Throwable thrown) {
                            // Rethrows the original Throwable unchanged, including checked
                            // IOException, although onResponse does not declare it.
                            throw sneakyThrow(thrown);
                        }
                    }
                };
                call.enqueue(callback);
            } catch (Exception e) {
                Alert.showAlert(this, "Something went wrong", e.getLocalizedMessage(), "Ok", false);
            }

        } else {
            this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // At least one cached URL is non-empty here. Both stored strings are passed to
                    // Glide as they are, and the disk cache avoids downloading them again.
                    Glide.with(MainActivity.this).load(backgroundImageURL).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into((ImageView) MainActivity.this.findCachedView(R.id.imageView));
                    Glide.with(MainActivity.this).load(logoURL).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into((ImageView) MainActivity.this.findCachedView(R.id.imageView2));
                }
            });
            this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    MainActivity.this.findCachedView(R.id.progressSpinner).setVisibility(View.GONE);
                }
            });
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked, so the same object is thrown. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(x)".
        throw (T) thrown;
    }
}

package com.brarano.track;

import app.auth.ApiService;
import app.auth.AppSetup;
import app.auth.AuthController;
import app.auth.AuthStateManager;
import app.auth.ExchangeCallback;

import a.d.a.l.u.k;
import a.f.a.b.a_2;
import a.g.a.j;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import c.c.c.e_2;

import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import e.a.a.c_2;
import e.a.a.f_2;
import e.a.a.g_2;
import e.a.a.i;
import e.a.a.l;
import e.a.a.u;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class MainActivity extends e_2 {
    public AuthStateManager _stateManager;
    public AuthController _authService;
    public ExecutorService _executor;
    public ApiService _apiService;
    /**
     * Keyed by view id and created on first use. It is never cleared, so it would go stale if the
     * content view were replaced.
     */
    public HashMap viewCache;
    /**
     * Starts at 1 and is never reset, so the limit in loadBranding counts failures over the whole
     * life of this activity.
     */
    public int retryCount = 1;

    public MainActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Application application = this.getApplication();
        Class[] services = new Class<?>[]{Analytics.class, Crashes.class};
        j appCenter = j.c();
        synchronized (appCenter) {
            appCenter.a(application, "<APP_CENTER_APP_SECRET>", true, services);
        }

        // Must come before any findCachedViewById or findViewById call, since the views exist only
        // after the layout is set.
        this.setContentView(R.layout.activity_main);
        // Shows the spinner (visibility 0 is View.VISIBLE) once the layout exists; loadBranding
        // hides it again on every path except when the settings call cannot be started.
        this.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                ((ProgressBar) MainActivity.this.findCachedViewById(R.id.progressSpinner)).setVisibility(0);
            }
        });

        this._stateManager = AuthStateManager.getInstance(this);
        this._authService = new AuthController(this);
        AppSetup.Companion.initialize(this);
        this._executor = Executors.newSingleThreadExecutor();
        this._apiService = new ApiService(this);
        ((Button) this.findCachedViewById(R.id.signOutButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                c.c.c.d_2 dialog = new c.c.c.d_2.a_2(MainActivity.this).a();
                dialog.setTitle("Are you sure you want to sign out?");
                // -1 is DialogInterface.BUTTON_POSITIVE and -3 is BUTTON_NEUTRAL, so Cancel sits
                // in the neutral slot.
                dialog.d(-1, "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        MainActivity.this.signOut();
                    }
                });
                dialog.d(-3, "Cancel", NoOpDialogListener.INSTANCE);
                dialog.show();
            }
        });
        ((Button) this.findViewById(R.id.scanCodeBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(MainActivity.this, ScanActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        ((Button) this.findViewById(R.id.itemSearchBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(MainActivity.this, InputActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        ((Button) this.findViewById(R.id.supplyChainBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(MainActivity.this, SupplyChainActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        ((Button) this.findCachedViewById(R.id.infoButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(MainActivity.this, InfoActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        this.loadBranding();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A shut-down executor rejects new tasks, so it is replaced when the activity becomes
        // visible again.
        if (this._executor.isShutdown()) {
            this._executor = Executors.newSingleThreadExecutor();
        }

        // When the e() check passes, only token expiry is checked and the intent extras are never
        // read.
        if (this._stateManager.getCurrent().e()) {
            e.a.a.b_2 current = this._stateManager.getCurrent();
            if (current.a() != null) {
                Long tokenExpirationTime = null;
                // Expiry is taken only when current.g is null, preferring the token response over
                // the last response. No expiry found means no sign-out.
                if (current.g == null) {
                    e.a.a.v tokenResponse = current.e_4;
                    if (tokenResponse != null && tokenResponse.c != null) {
                        tokenExpirationTime = tokenResponse.d;
                    } else {
                        e.a.a.e_2 lastResponse = current.d;
                        if (lastResponse != null && lastResponse.e_4 != null) {
                            tokenExpirationTime = lastResponse.f;
                        }
                    }
                }

                // The value is compared with System.currentTimeMillis, so it is epoch
                // milliseconds.
                if (tokenExpirationTime != null && tokenExpirationTime < System.currentTimeMillis()) {
                    this.signOut();
                }
            }
            return;
        }

        Intent dataIntent = this.getIntent();
        a.g.a.r.j.b_2.n(dataIntent, "dataIntent must not be null");
        e.a.a.e_2 authResponse;
        // A missing extra gives null. Malformed JSON throws out of onStart instead of being
        // ignored.
        if (!dataIntent.hasExtra("net.openid.appauth.AuthorizationResponse")) {
            authResponse = null;
        } else {
            try {
                String jsonStr = dataIntent.getStringExtra("net.openid.appauth.AuthorizationResponse");
                authResponse = e.a.a.e_2.a(new JSONObject(jsonStr));
            } catch (JSONException ex) {
                throw new IllegalArgumentException("Intent contains malformed auth response", ex);
            }
        }

        Intent exceptionIntent = this.getIntent();
        Objects.requireNonNull(exceptionIntent);
        c_2 authException;
        if (!exceptionIntent.hasExtra("net.openid.appauth.AuthorizationException")) {
            authException = null;
        } else {
            try {
                String jsonStr = exceptionIntent.getStringExtra("net.openid.appauth.AuthorizationException");
                a.g.a.r.j.b_2.m(jsonStr, "jsonStr cannot be null or empty");
                authException = c_2.f(new JSONObject(jsonStr));
            } catch (JSONException ex) {
                throw new IllegalArgumentException("Intent contains malformed exception data", ex);
            }
        }

        if (authResponse != null || authException != null) {
            this._stateManager.updateAfterAuthorization(authResponse, authException);
        }

        if (authResponse != null && authResponse.d != null) {
            this._stateManager.updateAfterAuthorization(authResponse, authException);
            AuthController authService = this._authService;

            // Build the token request that exchanges the authorization code.
            Map<String, String> additionalParameters = Collections.emptyMap();
            a.g.a.r.j.b_2.n(additionalParameters, "additionalExchangeParameters cannot be null");
            if (authResponse.d == null) {
                throw new IllegalStateException("authorizationCode not available for exchange request");
            }
            e.a.a.d_2 request = authResponse.a_4;
            g_2 configuration = request.a_4;
            String clientId = request.b;
            Objects.requireNonNull(configuration);
            a.g.a.r.j.b_2.m(clientId, "clientId cannot be null or empty");
            new LinkedHashMap<>();
            a.g.a.r.j.b_2.m("authorization_code", "grantType cannot be null or empty");
            Uri redirectUri = authResponse.a_4.g;
            if (redirectUri != null) {
                a.g.a.r.j.b_2.n(redirectUri.getScheme(), "redirectUri must have a scheme");
            }
            String codeVerifier = authResponse.a_4.j;
            if (codeVerifier != null) {
                l.a(codeVerifier);
            }
            String authorizationCode = authResponse.d;
            if (authorizationCode != null) {
                a.g.a.r.j.b_2.m(authorizationCode, "authorization code must not be empty");
            }
            Map<String, String> checkedParameters = a.g.a.r.j.b_2.k(additionalParameters, u.j);
            a.g.a.r.j.b_2.n(authorizationCode, "authorization code must be specified for grant_type = authorization_code");
            // No redirect URI makes the code exchange fail with an exception before any request is
            // built.
            if (redirectUri == null) {
                throw new IllegalStateException("no redirect URI specified on token request for code exchange");
            }
            u tokenRequest = new u(configuration, clientId, "authorization_code", redirectUri, null, authorizationCode,
                    null, codeVerifier, Collections.unmodifiableMap(checkedParameters), null);

            ExchangeCallback callback = new ExchangeCallback(authService);
            i clientAuthentication;
            try {
                // If the client authentication cannot be obtained, the exchange is abandoned
                // without notice and no token request is sent.
                clientAuthentication = authService.authStateManager.getCurrent().c();
            } catch (i.a_2 ex) {
                return;
            }
            f_2 authorizationService = authService.authorizationService;
            authorizationService.a();
            e.a.a.y.a_2.a("Initiating code exchange request to %s", tokenRequest.a.b);
            // Runs the token request asynchronously. The result goes to ExchangeCallback, not back
            // to this method.
            new f_2.c_2(tokenRequest, clientAuthentication, authorizationService.b.a, callback).execute(new Void[0]);
        }
    }

    public final void signOut() {
        // Mode 0 is MODE_PRIVATE. getPreferences uses this activity's own file, the same one
        // loadBranding reads.
        SharedPreferences editor = this.getPreferences(0);
        // Resetting both URLs to "" makes the next loadBranding fetch the settings again instead
        // of using stale images.
        editor.edit().putString("backgroundImageURL", "").commit();
        editor.edit().putString("logoURL", "").commit();
        AuthController authService = this._authService;

        e.a.a.b_2 current = authService.authStateManager.getCurrent();
        g_2 configuration = current.b();
        // Signing out needs the stored configuration, because the replacement state is built from
        // it alone.
        if (configuration == null) {
            throw new NullPointerException();
        }

        e.a.a.b_2 clearedState = new e.a.a.b_2(configuration);
        authService.authStateManager.replace(clearedState);
        this._authService.dispose();
        Intent intent = new Intent(this, LoginActivity.class);
        // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing
        // LoginActivity are removed.
        intent.setFlags(67108864);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public boolean isDestroyed() {
        return super.isDestroyed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this._authService.dispose();
    }

    /**
     * Null lookups are also stored, but a stored null reads back as a miss, so missing ids are
     * looked up again each time.
     */
    public View findCachedViewById(int id) {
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
        final SharedPreferences preferences = this.getPreferences(0);
        final String backgroundImageURL = preferences.getString("backgroundImageURL", "");
        final String logoURL = preferences.getString("logoURL", "");
        // The server is asked only when both cached URLs are empty. If only one is set, both are
        // loaded from the cache.
        if ("".equals(backgroundImageURL) && "".equals(logoURL)) {
            try {
                f.e_2 call = this._apiService.getSettingsCall();
                f.f_2 callback = new f.f_2() {
                    @Override
                    public void b(f.e_2 call, IOException e) {
                        e.printStackTrace();
                        // View changes are posted with runOnUiThread so they run on the main
                        // thread, whatever thread calls this callback.
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                ((ProgressBar) MainActivity.this.findCachedViewById(R.id.progressSpinner)).setVisibility(8);
                            }
                        });
                        a_2.t(MainActivity.this, "Something went wrong", "Please check your connection and try again", "Ok", false);
                    }

                    @Override
                    public void a(f.e_2 call, f.c0 response) {
                        try {
                            Throwable failure = null;
                            try {
                                if (!response.y()) {
                                    // The count is raised before the test. Starting at 1, that
                                    // allows 9 immediate retries (counts 2 to 10), and the 10th
                                    // failed response, at count 11, shows the error.
                                    Log.d("increment", String.valueOf(++MainActivity.this.retryCount));
                                    if (MainActivity.this.retryCount <= 10) {
                                        MainActivity.this.loadBranding();
                                    } else {
                                        MainActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public final void run() {
                                                ((ProgressBar) MainActivity.this.findCachedViewById(R.id.progressSpinner)).setVisibility(8);
                                            }
                                        });
                                        a_2.t(MainActivity.this, "Something went wrong", "Authentication didn't work. Please sign out and back in again - this should resolve the issue.", null, false);
                                    }
                                } else {
                                    f.e0 body = response.h;
                                    String responseBody = body != null ? body.A() : null;

                                    JSONObject json = new JSONObject(responseBody);
                                    // getString throws if "settings" or either key is missing. The
                                    // JSONException is rethrown from this callback.
                                    final String searchBackgroundImageURL = json.getJSONObject("settings").getString("searchBackground");
                                    final String logoURL = json.getJSONObject("settings").getString("logo");
                                    preferences.edit().putString("backgroundImageURL", searchBackgroundImageURL).commit();
                                    preferences.edit().putString("logoURL", logoURL).commit();
                                    MainActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            // An empty URL from the server leaves that image
                                            // unchanged, but it is still saved, so the next start
                                            // takes the cached path.
                                            if (!searchBackgroundImageURL.equals("")) {
                                                ((a.d.a.g_2) a.d.a.b_2.d(MainActivity.this).m(searchBackgroundImageURL).d(k.a_4))
                                                        .s((ImageView) MainActivity.this.findCachedViewById(R.id.imageView));
                                            }

                                            if (!logoURL.equals("")) {
                                                ((a.d.a.g_2) a.d.a.b_2.d(MainActivity.this).m(logoURL).d(k.a_4))
                                                        .s((ImageView) MainActivity.this.findCachedViewById(R.id.imageView2));
                                            }
                                        }
                                    });
                                    MainActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            ((ProgressBar) MainActivity.this.findCachedViewById(R.id.progressSpinner)).setVisibility(8);
                                        }
                                    });
                                }
                            } catch (Throwable e) {
                                // The failure is kept so the finally call receives it along with
                                // the response before it propagates.
                                failure = e;
                                throw e;
                            } finally {
                                a.g.a.r.j.b_2.r(response, failure);
                            }
                        } catch (Throwable thrown) {
                            // Rethrows checked exceptions unchanged, because this callback method
                            // cannot declare them.
                            throw sneakyThrow(thrown);
                        }
                    }
                };
                ((f.h0.f.e_2) call).d(callback);
            } catch (Exception e) {
                a_2.t(this, "Something went wrong", e.getLocalizedMessage(), "Ok", false);
            }

        } else {
            // Cached URLs are loaded straight away with no network call. An empty one is still
            // passed to the loader.
            this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    ((a.d.a.g_2) a.d.a.b_2.d(MainActivity.this).m(backgroundImageURL).d(k.a_4))
                            .s((ImageView) MainActivity.this.findCachedViewById(R.id.imageView));
                    ((a.d.a.g_2) a.d.a.b_2.d(MainActivity.this).m(logoURL).d(k.a_4))
                            .s((ImageView) MainActivity.this.findCachedViewById(R.id.imageView2));
                }
            });
            // Visibility 8 is View.GONE.
            this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    ((ProgressBar) MainActivity.this.findCachedViewById(R.id.progressSpinner)).setVisibility(8);
                }
            });
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so it never fails at runtime. Returning RuntimeException lets
        // callers write "throw sneakyThrow(x)" so the compiler sees the path end.
        throw (T) thrown;
    }
}

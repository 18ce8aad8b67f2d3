package com.brarano.track;

import app.auth.AuthConfiguration;
import app.auth.AuthStateManager;
import app.auth.BrowserWarmupTask;
import app.auth.ClientRegistrationCallback;
import app.auth.DiscoveryCallback;
import app.auth.LoginStepTask;
import app.auth.SignInClickListener;
import app.auth.StartAuthClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.RegistrationRequest;
import net.openid.appauth.ResponseTypeValues;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The launcher. A signed-in user goes straight on to MainActivity. Otherwise the sign-in flow runs:
 * discovery (DiscoveryCallback, LoginFinishTask), registerClient (the configured client id, or
 * dynamic registration through ClientRegistrationCallback), proceedToLogin (the authorization
 * request, BrowserWarmupTask, the sign-in button). Callbacks and tasks call in from other threads,
 * so every view change is posted with runOnUiThread.
 */
public final class LoginActivity extends AppCompatActivity {
    /** Opened by BrowserWarmupTask once customTabsIntent is set; AuthIntentTask waits for it. */
    public CountDownLatch authIntentLatch;
    /** Set by StartAuthClickListener: AuthIntentTask then returns the result through pending intents. */
    public boolean loginFailed;
    public AuthorizationService authService;
    public final AtomicReference<AuthorizationRequest> authRequest = new AtomicReference<>();
    public final AtomicReference<CustomTabsIntent> customTabsIntent = new AtomicReference<>();
    public AuthStateManager authStateManager;
    public final AtomicReference<String> clientId = new AtomicReference<>();
    public ExecutorService executor;
    private AuthConfiguration configuration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.authStateManager = AuthStateManager.getInstance(this);
        if (this.authStateManager.getCurrent().isAuthorized()) {
            this.startActivity(new Intent(this, MainActivity.class));
            this.finish();
            return;
        }

        this.setContentView(R.layout.activity_login);
        this.configuration = AuthConfiguration.Companion.initialize(this);
        this.executor = Executors.newSingleThreadExecutor();
        this.authService = new AuthorizationService(this);
        this.findViewById(R.id.signInButton).setOnClickListener(new StartAuthClickListener(this));
        this.findViewById(R.id.retryButton).setOnClickListener(new SignInClickListener(this));
        // AuthIntentTask's cancel intent comes back here with "failed" set.
        if (this.getIntent().getBooleanExtra("failed", false)) {
            this.showError(this.getString(R.string.sign_in_canceled), true);
        } else {
            this.resetLoginState();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AuthIntentTask's other branch: the authorization result is handed on to MainActivity.
        if (requestCode == 100) {
            if (resultCode == RESULT_CANCELED) {
                this.showError(this.getString(R.string.sign_in_canceled), true);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtras(data);
                this.startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A signed-in user leaves before the service and the executor are made.
        if (this.authService != null) {
            this.authService.dispose();
            this.executor.shutdownNow();
        }
    }

    /**
     * Runs the flow again: from discovery while no client id is known (discovery or registration
     * failed, or the activity is new), else from the authorization request.
     */
    public void resetLoginState() {
        this.clearError();
        this.runOnUiThread(() -> {
            this.findViewById(R.id.loginProgress).setVisibility(View.VISIBLE);
            this.findViewById(R.id.signInButton).setVisibility(View.GONE);
        });
        if (this.clientId.get() == null) {
            AuthorizationServiceConfiguration.fetchFromUrl(this.configuration.getDiscoveryUri(), new DiscoveryCallback(this));
        } else {
            this.proceedToLogin();
        }
    }

    /** The configured client id, else a client registered with the discovered provider. */
    public void registerClient() {
        String configuredClientId = this.configuration.getClientId();
        if (configuredClientId != null) {
            this.clientId.set(configuredClientId);
            this.executor.submit(new LoginStepTask(this));
        } else {
            RegistrationRequest request = new RegistrationRequest.Builder(
                    this.authStateManager.getCurrent().getAuthorizationServiceConfiguration(),
                    Collections.singletonList(this.configuration.getRedirectUri())).build();
            this.authService.performRegistrationRequest(request, new ClientRegistrationCallback(this));
        }
    }

    /** Builds the authorization request, warms the browser up for it and shows the sign-in button. */
    public void proceedToLogin() {
        AuthorizationRequest request = new AuthorizationRequest.Builder(
                this.authStateManager.getCurrent().getAuthorizationServiceConfiguration(),
                this.clientId.get(),
                ResponseTypeValues.CODE,
                this.configuration.getRedirectUri())
                .setScope(this.configuration.getScope())
                .build();
        this.authRequest.set(request);
        this.authIntentLatch = new CountDownLatch(1);
        this.executor.submit(new BrowserWarmupTask(this));
        this.runOnUiThread(() -> {
            this.findViewById(R.id.loginProgress).setVisibility(View.GONE);
            this.findViewById(R.id.signInButton).setVisibility(View.VISIBLE);
        });
    }

    /** Shows the error in place of the progress and the sign-in button; a recoverable one with retry. */
    public void showError(String error, boolean recoverable) {
        this.runOnUiThread(() -> {
            this.findViewById(R.id.loginProgress).setVisibility(View.GONE);
            this.findViewById(R.id.signInButton).setVisibility(View.GONE);
            TextView errorText = this.findViewById(R.id.errorText);
            errorText.setText(error);
            errorText.setVisibility(View.VISIBLE);
            this.findViewById(R.id.retryButton).setVisibility(recoverable ? View.VISIBLE : View.GONE);
        });
    }

    public void clearError() {
        this.runOnUiThread(() -> {
            this.findViewById(R.id.errorText).setVisibility(View.GONE);
            this.findViewById(R.id.retryButton).setVisibility(View.GONE);
        });
    }
}

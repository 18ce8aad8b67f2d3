/*
 * Shows one ingredient record that arrives as JSON text in the Ingredient extra. onCreate parses
 * the JSON with Gson, puts the record's type and blockchain address on screen, and wires a trace
 * button that forwards the same JSON text to the trace screen. The back and home buttons share one
 * action-coded listener, and views are fetched through a lazily built cache. The API service is
 * created in onCreate and its HTTP client's calls are cancelled in onDestroy, so onCreate must
 * have run before onDestroy.
 */
package com.brarano.track;

import com.google.gson.Gson;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import app.auth.ApiService;
import app.auth.AuthStateManager;
import app.track.api.Ingredient;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Objects;

public final class IngredientActivity extends AppCompatActivity {
    /**
     * Set in onCreate; reading it in onDestroy before that throws.
     */
    public ApiService apiService;
    public final Gson gson;
    public final org.joda.time.format.DateTimeFormatter dateFormatter;
    public HashMap viewCache;

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiService apiService = this.apiService;
        if (apiService == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_northbeamApiService");
            throw null;
        }
        // Cancels every queued and running call on this service's HTTP client dispatcher.
        apiService.httpClient.dispatcher().cancelAll();
    }

    public IngredientActivity() {
        this.gson = new Gson();
        org.joda.time.format.DateTimeFormatter formatter = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
        Intrinsics.checkNotNullExpressionValue(formatter, "DateTimeFormat.forPatter…\"yyyy-MM-dd'T'HH:mm:ssZ\")");
        this.dateFormatter = formatter;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ingredient);
        AuthStateManager authStateManager = AuthStateManager.getInstance(this);
        Intrinsics.checkNotNullExpressionValue(authStateManager, "AuthStateManager.getInstance(this)");
        this.apiService = new ApiService(this);
        this.findCachedView(R.id.backButton).setOnClickListener(new IngredientActivity.NavButtonListener(0, this));
        this.findCachedView(R.id.homeButton).setOnClickListener(new IngredientActivity.NavButtonListener(1, this));
        final String ingredientJson = this.getIntent().getStringExtra("Ingredient");
        // Gson returns null for a missing extra, and the requireNonNull below then throws, so this
        // screen needs the Ingredient extra to start.
        Ingredient ingredient = this.gson.fromJson(ingredientJson, Ingredient.class);
        TableLayout tableLayout = (TableLayout) this.findCachedView(R.id.tableLayout);
        TextView blockchainAddress = (TextView) this.findCachedView(R.id.blockchainAddress);

        final Button traceButton = (Button) this.findCachedView(R.id.traceButton);
        Objects.requireNonNull(ingredient);
        // Only type code FG relabels the button as Trace Back; any other code keeps the label from
        // the layout.
        if (Intrinsics.areEqual(ingredient.untranslatedType, "FG")) {
            Intrinsics.checkNotNullExpressionValue(traceButton, "traceButton");
            traceButton.setText("Trace Back");
        }

        // Set before the title is filled.
        traceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                final Intent traceIntent = new Intent(IngredientActivity.this, TraceActivity.class);
                // Forwards the original JSON text, not a re-serialized copy of the parsed object.
                traceIntent.putExtra("IngredientTrace", ingredientJson);
                IngredientActivity.this.startActivity(traceIntent);
            }
        });
        TextView titleText = (TextView) this.findCachedView(R.id.titleText);
        Intrinsics.checkNotNullExpressionValue(titleText, "titleText");
        // The title shows the type field, while untranslatedType above only drives the button
        // label.
        titleText.setText(ingredient.type);
        Intrinsics.checkNotNullExpressionValue(blockchainAddress, "blockchain");
        blockchainAddress.setText(ingredient.blockchainAddress);
    }

    // action 0 goes back, action 1 returns to the main screen
    private static final class NavButtonListener implements View.OnClickListener {
        public final void onClick(View it) {
            switch(this.action) {
                case 0:
                    ((IngredientActivity)this.activity).onBackPressed();
                    break;
                case 1:
                    Intent mainIntent = new Intent((IngredientActivity)this.activity, MainActivity.class);
                    // If a main screen is already in the task, CLEAR_TOP finishes the activities
                    // above it, this one included.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainIntent.putExtra("EXIT", true);
                    ((IngredientActivity)this.activity).startActivity(mainIntent);
                    break;
                default:
                    // Only codes 0 and 1 are created in onCreate; any other code throws a
                    // NullPointerException.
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

        View result = (View) this.viewCache.get(id);
        // A null lookup is cached like a found view, so a missing id is searched for again on
        // every call.
        if (result == null) {
            result = this.findViewById(id);
            this.viewCache.put(id, result);
        }
        return result;
    }
}

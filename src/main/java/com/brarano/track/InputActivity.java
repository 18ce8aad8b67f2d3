/*
 * Lets the user type a product key and look it up through the API service. A click with an empty
 * key only shows an alert. Otherwise the keyboard is hidden, a loader is shown and the lookup call
 * is queued on the HTTP client. The callback hides the loader on the UI thread and reports network
 * failures or non-success codes in alerts. On success it parses the reply as JSON: records whose
 * untranslatedType is RM, WIP or FG open the ingredient screen, and records with a
 * primaryBusinessKey open the product list, each receiving the raw JSON text. Pending calls are
 * cancelled in onDestroy.
 */
package com.brarano.track;

import com.google.gson.Gson;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import app.auth.ApiService;
import app.auth.AuthStateManager;
import app.ui.dialog.alert.Alert;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;
import okhttp3.Callback;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public final class InputActivity extends AppCompatActivity {
    /**
     * Created in onCreate; the search click and onDestroy throw if they run before it is set.
     */
    public ApiService apiService;
    public HashMap viewCache;

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiService apiService = this.apiService;
        if (apiService == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_northbeamApiService");
            throw null;
        }
        // Cancels all queued and running calls on the client; each cancelled enqueued call then
        // reports to onFailure with an IOException.
        apiService.httpClient.dispatcher().cancelAll();
    }

    public InputActivity() {
        final Gson gson = new Gson();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_input);
        AuthStateManager authStateManager = AuthStateManager.getInstance(this);
        Intrinsics.checkNotNullExpressionValue(authStateManager, "AuthStateManager.getInstance(this)");
        this.apiService = new ApiService(this);
        this.findCachedView(R.id.backButton).setOnClickListener(new NavButtonListener(0, this));
        this.findCachedView(R.id.homeButton).setOnClickListener(new NavButtonListener(1, this));
        // Found directly rather than through the view cache; both views are captured by the click
        // listener and the callbacks it creates.
        final EditText keyInput = this.findViewById(R.id.ingredientKey);
        final ProgressBar progressBar = this.findViewById(R.id.loader);
        this.findCachedView(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View it) {
                Intrinsics.checkNotNullExpressionValue(keyInput, "keyInputField");
                CharSequence keyText = keyInput.getText();
                Intrinsics.checkNotNullExpressionValue(keyText, "keyInputField.text");
                // Only a zero-length key is rejected: a key of three spaces has length 3 and is
                // sent as typed.
                boolean isEmpty = keyText.length() == 0;
                if (!isEmpty) {
                    // The instanceof test also treats a null service as no manager, so keyboard
                    // hiding is simply skipped.
                    Object systemService = InputActivity.this.getSystemService("input_method");
                    InputMethodManager inputManager;
                    if (systemService instanceof InputMethodManager) {
                        inputManager = (InputMethodManager)systemService;
                    } else {
                        inputManager = null;
                    }

                    if (inputManager != null) {
                        Intrinsics.checkNotNullExpressionValue(it, "it");
                        // Hides the keyboard through the clicked button's window token, which
                        // shares the window with the key field.
                        inputManager.hideSoftInputFromWindow(it.getWindowToken(), 0);
                    }

                    Intrinsics.checkNotNullExpressionValue(progressBar, "loader");
                    // Shown here and hidden again on each outcome: a response, a network failure,
                    // or an exception while queueing.
                    progressBar.setVisibility(View.VISIBLE);

                    // Guards only building and queueing the call; the callback methods run later
                    // on an OkHttp worker thread, outside this try.
                    try {
                        ApiService service = InputActivity.this.apiService;
                        if (service == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("_northbeamApiService");
                            throw null;
                        }

                        okhttp3.Call searchCall = service.fetchObjectByKey(keyInput.getText().toString());
                        Callback callback = new Callback() {
                            @Override
                            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                                // checkNotNullParameter throws for a null argument, so the throw
                                // null lines are never reached.
                                if (call == null) {
                                    Intrinsics.checkNotNullParameter(call, "call");
                                    throw null;
                                } else if (response == null) {
                                    Intrinsics.checkNotNullParameter(response, "response");
                                    throw null;
                                } else {
                                    Throwable failure = null;
                                    try {
                                        // onResponse runs off the UI thread, so the loader is
                                        // hidden by posting to it; this happens first, before any
                                        // outcome is handled.
                                        InputActivity.this.runOnUiThread(new Runnable() {
                                            public final void run() {
                                                ProgressBar loader = progressBar;
                                                Intrinsics.checkNotNullExpressionValue(loader, "loader");
                                                loader.setVisibility(View.GONE);
                                            }
                                        });
                                        // isSuccessful holds for codes 200 to 299; anything else
                                        // is reported by its code.
                                        if (!response.isSuccessful()) {
                                            Integer errorType = null;
                                            // networkResponse is null when the reply did not use
                                            // the network, for example one served from cache; then
                                            // the code stays null and the alert reads Error type:
                                            // null.
                                            okhttp3.Response innerResponse = response.networkResponse();
                                            Integer code;
                                            if (innerResponse != null) {

                                                code = innerResponse.code();
                                            } else {
                                                code = null;
                                            }

                                            errorType = code;
                                            Log.d("responderr", String.valueOf(errorType));
                                            // A 404 gets the not-found alert; any other code, say
                                            // 500, shows Error type: 500.
                                            if (errorType != null && errorType.intValue() == 404) {
                                                Alert.showAlert(InputActivity.this, "Invalid code", "This product could not be found in the database", "Ok", false);
                                            } else {
                                                Alert.showAlert(InputActivity.this, "Something went wrong", "Error type: " + errorType, "Ok", false);
                                            }
                                        } else {
                                            ResponseBody responseBody = response.body();
                                            String payload;
                                            if (responseBody != null) {
                                                // string() reads the whole body into memory and may
                                                // be called only once per response.
                                                payload = responseBody.string();
                                            } else {
                                                payload = null;
                                            }

                                            // A missing body gives null text, which makes the JSON
                                            // parse fail and leaves the catch below to report it.
                                            JSONObject json = new JSONObject(payload);
                                            Intent intent;
                                            // getString throws JSONException when untranslatedType
                                            // is absent, which goes to the catch alert; so the
                                            // primaryBusinessKey branch is reached only for a
                                            // present type other than RM, WIP or FG.
                                            if (Intrinsics.areEqual(json.getString("untranslatedType"), "RM") || Intrinsics.areEqual(json.getString("untranslatedType"), "WIP") || Intrinsics.areEqual(json.getString("untranslatedType"), "FG")) {
                                                intent = new Intent(InputActivity.this, IngredientActivity.class);
                                                // Passes the raw reply text; the ingredient screen
                                                // parses it from this same Ingredient key.
                                                intent.putExtra("Ingredient", payload);
                                                InputActivity.this.startActivity(intent);
                                            } else if (json.optString("primaryBusinessKey", null) != null) {
                                                Log.d("responderr", json.getString("primaryBusinessKey"));
                                                intent = new Intent(InputActivity.this, ProductListActivity.class);
                                                // The product list gets the same raw text, also
                                                // under the Ingredient key.
                                                intent.putExtra("Ingredient", payload);
                                                InputActivity.this.startActivity(intent);
                                            }
                                        }
                                    } catch (Throwable error) {
                                        // Remembered so the close in finally can pass it on with
                                        // the response; a reply that is not the expected JSON is
                                        // reported, not thrown out of the callback.
                                        failure = error;
                                        // Any step above failing, such as a body read error or a
                                        // JSON error, shows its localized message here.
                                        Alert.showAlert(InputActivity.this, "Something went wrong", error.getLocalizedMessage(), "Ok", false);
                                    } finally {
                                        // closes the response, passing on any failure from above
                                        kotlin.io.CloseableKt.closeFinally(response, failure);
                                    }

                                }
                            }

                            @Override
                            public void onFailure(okhttp3.Call call, IOException e) {
                                {
                                    if (call == null) {
                                        Intrinsics.checkNotNullParameter(call, "call");
                                        throw null;
                                    } else if (e == null) {
                                        Intrinsics.checkNotNullParameter(e, "e");
                                        throw null;
                                    } else {
                                        // Every IOException lands here, including calls cancelled
                                        // by onDestroy, and gets the same connection alert.
                                        e.printStackTrace();
                                        InputActivity.this.runOnUiThread(new Runnable() {
                                            public final void run() {
                                                ProgressBar loader = progressBar;
                                                Intrinsics.checkNotNullExpressionValue(loader, "loader");
                                                loader.setVisibility(View.GONE);
                                            }
                                        });
                                        Alert.showAlert(InputActivity.this, "Something went wrong", "Please check your connection and try again", "Ok", false);
                                    }
                                }
                            }
                        };
                        // enqueue returns at once; the loader stays visible until a callback hides
                        // it.
                        searchCall.enqueue(callback);
                    } catch (Exception e) {
                        // This catch already runs on the UI thread, so runOnUiThread runs the hide
                        // step at once.
                        InputActivity.this.runOnUiThread(new Runnable() {
                            public final void run() {
                                ProgressBar loader = progressBar;
                                Intrinsics.checkNotNullExpressionValue(loader, "loader");
                                loader.setVisibility(View.GONE);
                            }
                        });
                        // Reports whatever building or queueing the call threw, by its localized
                        // message.
                        Alert.showAlert(InputActivity.this, "Something went wrong", e.getLocalizedMessage(), "Ok", false);
                    }
                } else {
                    // A null button label is passed for this alert, unlike the Ok used by the
                    // others.
                    Alert.showAlert(InputActivity.this, "Missing product code", "Please enter a valid product code to search", null, false);
                }
            }
        });
    }

    // action 0 goes back, action 1 returns to the main screen
    private static final class NavButtonListener implements View.OnClickListener {
        public final void onClick(View it) {
            switch(this.action) {
                case 0:
                    ((InputActivity)this.activity).onBackPressed();
                    break;
                case 1:
                    Intent mainIntent = new Intent((InputActivity)this.activity, MainActivity.class);
                    // If a main screen is already in the task, CLEAR_TOP finishes the activities
                    // above it, this one included.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainIntent.putExtra("EXIT", true);
                    ((InputActivity)this.activity).startActivity(mainIntent);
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
        // A null lookup is cached like a found view, so an id with no view is searched again on
        // every call.
        if (result == null) {
            result = this.findViewById(id);
            this.viewCache.put(id, result);
        }
        return result;
    }
}

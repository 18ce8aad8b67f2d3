/*
 * Scans a code with the camera, looks the decoded text up through ApiService, and opens a detail
 * screen chosen from the JSON reply. onCreate configures one CodeScanner (camera, formats, focus,
 * scan mode, flash) and then installs a decode callback. That callback shows the loader and
 * enqueues an OkHttp call keyed by the decoded text. The response callback hides the loader,
 * routes to IngredientActivity or ProductListActivity, and turns failures and non-success statuses
 * into alert dialogs. onResume starts the preview, onPause releases the camera, and onDestroy
 * cancels pending HTTP calls.
 */
package com.brarano.track;

import app.auth.ApiService;
import app.ui.dialog.alert.Alert;
import com.google.gson.Gson;
import com.google.zxing.Result;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.budiyev.android.codescanner.AutoFocusMode;
import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.budiyev.android.codescanner.Decoder;
import com.budiyev.android.codescanner.DecoderWrapper;
import com.budiyev.android.codescanner.ErrorCallback;
import com.budiyev.android.codescanner.ScanMode;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public final class ScanActivity extends AppCompatActivity {

    /**
     * Assigned once in onCreate, then read by onResume, onPause and the tap listener to start the
     * preview or release the camera.
     */
    public CodeScanner codeScanner;
    /**
     * Created in onCreate and used by the decode callback for lookups; onDestroy cancels the calls
     * on its client's dispatcher.
     */
    public ApiService apiService;

    public ScanActivity() {
        new Gson();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        // The camera permission is requested only when it is missing.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {"android.permission.CAMERA"};
            // The permission request is asynchronous, so the scanner setup below runs without
            // waiting for the user's answer.
            androidx.core.app.ActivityCompat.requestPermissions(this, permissions, 0);
        }
        apiService = new ApiService(this);
        ProgressBar loader = findViewById(R.id.loader);
        CodeScannerView scannerView = findViewById(R.id.scanner_view);
        CodeScanner scanner = new CodeScanner(this, scannerView);
        codeScanner = scanner;
        if (scanner == null)
            Intrinsics.throwUninitializedPropertyAccessException("codeScanner");
        // Switch to camera -1, reinitializing the scanner if it is already set up
        synchronized (scanner.initializeLock) {
            // Setting the same camera id again does nothing; a change only rebuilds the scanner
            // when it is already initialized.
            if (scanner.cameraId != -1) {
                scanner.cameraId = -1;
                if (scanner.initialized) {
                    // The preview state is read before releaseResources so that the scanner is
                    // reinitialized, at the view's current width and height, only when a preview
                    // was running.
                    boolean previewActive = scanner.previewActive;
                    scanner.releaseResources();
                    if (previewActive) {
                        scanner.initialize(scanner.scannerView.getWidth(), scanner.scannerView.getHeight());
                    }
                }
            }
        }
        CodeScanner formatsScanner = codeScanner;
        if (formatsScanner == null)
            Intrinsics.throwUninitializedPropertyAccessException("codeScanner");
        List<com.google.zxing.BarcodeFormat> formats = CodeScanner.ALL_FORMATS;
        synchronized (formatsScanner.initializeLock) {
            Objects.requireNonNull(formats);
            formatsScanner.formats = formats;
            // Before initialization only the field is stored; once initialized, the live decoder's
            // hints are updated and pushed into its reader, so the new formats apply without a
            // restart.
            if (formatsScanner.initialized) {
                DecoderWrapper decoderWrapper = formatsScanner.decoderWrapper;
                if (decoderWrapper != null) {
                    Decoder decoder = decoderWrapper.decoder;
                    decoder.hints.put(com.google.zxing.DecodeHintType.POSSIBLE_FORMATS, formats);
                    decoder.reader.setHints(decoder.hints);
                }
            }
        }
        CodeScanner focusModeScanner = codeScanner;
        if (focusModeScanner == null)
            Intrinsics.throwUninitializedPropertyAccessException("codeScanner");
        AutoFocusMode focusMode = AutoFocusMode.SAFE;
        synchronized (focusModeScanner.initializeLock) {
            focusModeScanner.autoFocusMode = focusMode;
            // The focus mode is applied at once only when the preview has started; otherwise only
            // the field changes here.
            if (focusModeScanner.initialized && focusModeScanner.previewStarted) {
                focusModeScanner.applyAutoFocus(true);
            }
        }
        CodeScanner scanModeScanner = codeScanner;
        if (scanModeScanner == null)
            Intrinsics.throwUninitializedPropertyAccessException("codeScanner");
        // SINGLE mode yields one decode per preview start, which is why onResume and a tap on the
        // view restart scanning with startPreview().
        ScanMode scanMode = ScanMode.SINGLE;
        Objects.requireNonNull(scanModeScanner);
        scanModeScanner.scanMode = scanMode;
        CodeScanner autoFocusScanner = codeScanner;
        if (autoFocusScanner == null)
            Intrinsics.throwUninitializedPropertyAccessException("codeScanner");
        // Autofocus is turned on and the flash is kept off for scanning.
        autoFocusScanner.setAutoFocusEnabled(true);
        CodeScanner flashScanner = codeScanner;
        if (flashScanner == null)
            Intrinsics.throwUninitializedPropertyAccessException("codeScanner");
        flashScanner.setFlashEnabled(false);
        CodeScanner decodeScanner = codeScanner;
        if (decodeScanner == null)
            Intrinsics.throwUninitializedPropertyAccessException("codeScanner");
        // Runs once per decoded code. All view changes it makes are posted through runOnUiThread
        // instead of being made directly.
        DecodeCallback decodeCallback = new DecodeCallback() {
            @Override
            public void onDecoded(Result result) {
                // Mode 0 makes the loader visible while the lookup is in flight; every later path
                // hides it again.
                runOnUiThread(new LoaderVisibilityRunnable(0, loader));
                try {
                    ApiService apiService = ScanActivity.this.apiService;
                    if (apiService == null)
                        Intrinsics.throwUninitializedPropertyAccessException("_trackApiService");
                    String str = result.getText();
                    Intrinsics.checkNotNullExpressionValue(str, "it.text");
                    // The decoded text is the lookup key; the call is only built here and starts
                    // when it is enqueued below.
                    okhttp3.Call productCall = apiService.fetchObjectByKey(str);

                    // OkHttp runs these callbacks on its own worker threads, which is why the
                    // loader is hidden through runOnUiThread.
                    okhttp3.Callback callback = new okhttp3.Callback() {
                        @Override
                        public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                            try {
                                if (call == null) {
                                    Intrinsics.checkNotNullParameter(call, "call");
                                    throw null;
                                }
                                // With a response present, hiding the loader is posted first, so
                                // it goes away whatever the outcome.
                                if (response != null) {
                                    try {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ProgressBar bar = loader;
                                                Intrinsics.checkNotNullExpressionValue(bar, "loader");
                                                bar.setVisibility(View.GONE);
                                            }
                                        });
                                        if (response.isSuccessful()) {
                                            String body;
                                            ResponseBody responseBody = response.body();
                                            if (responseBody != null) {
                                                body = responseBody.string();
                                            } else {
                                                body = null;
                                            }
                                            // A null body reaches the JSONObject constructor,
                                            // which throws; the catches below close the response
                                            // and report the error.
                                            JSONObject json = new JSONObject(body);
                                            // Types RM, WIP and FG open IngredientActivity. Any
                                            // other type opens ProductListActivity only when
                                            // primaryBusinessKey is present; otherwise no screen
                                            // opens. For example, untranslatedType "X" with
                                            // primaryBusinessKey "P1" goes to ProductListActivity.
                                            // getString throws a JSONException when
                                            // untranslatedType is missing, and the outer catch
                                            // turns it into an alert.
                                            if (Intrinsics.areEqual(json.getString("untranslatedType"), "RM") || Intrinsics.areEqual(json.getString("untranslatedType"), "WIP") || Intrinsics.areEqual(json.getString("untranslatedType"), "FG")) {
                                                Intent intent = new Intent(ScanActivity.this, IngredientActivity.class);
                                                // The raw body string, not the parsed object, is
                                                // passed on under the key Ingredient.
                                                intent.putExtra("Ingredient", body);
                                                ScanActivity.this.startActivity(intent);
                                            } else  if (json.optString("primaryBusinessKey", null) != null) {
                                                Log.d("responderr", json.getString("primaryBusinessKey"));
                                                Intent productIntent = new Intent(ScanActivity.this, ProductListActivity.class);
                                                productIntent.putExtra("Ingredient", body);
                                                ScanActivity.this.startActivity(productIntent);
                                            }
                                        } else {
                                            // The code is read from networkResponse() and not from
                                            // response itself; when that is null, the dialog shows
                                            // "Error type: null".
                                            okhttp3.Response statusResponse = response.networkResponse();
                                            Integer statusCode;
                                            if (statusResponse != null) {
                                                statusCode = Integer.valueOf(statusResponse.code());
                                            } else {
                                                statusCode = null;
                                            }
                                            // A 404 status gets the not-found message. Any other
                                            // status, or a missing network response, gets the
                                            // generic message with the code appended.
                                            if (statusCode != null && statusCode.intValue() == 404) {
                                                Alert.showAlert(ScanActivity.this, "Invalid code", "This product could not be found in the database", "Ok", false);
                                            } else {
                                                Alert.showAlert(ScanActivity.this, "Something went wrong", "Error type: " + statusCode, "Ok", false);
                                            }
                                        }
                                    } catch (Throwable e) {
                                        // The rethrow closes the response with the exception
                                        // attached before the throwable reaches the outer catch
                                        // and becomes an alert.
                                        try {
                                            throw e;
                                        } finally {
                                            kotlin.io.CloseableKt.closeFinally(response, e);
                                        }
                                    }
                                    // On the normal path the response is closed here, which
                                    // releases its body and connection.
                                    kotlin.io.CloseableKt.closeFinally(response, null);
                                } else {
                                    Intrinsics.checkNotNullParameter(response, "response");
                                    throw null;
                                }
                            } catch (Throwable thrown) {
                                // A reply that is not the expected JSON is reported, not thrown
                                // out of the callback.
                                Alert.showAlert(ScanActivity.this, "Something went wrong", thrown.getLocalizedMessage(), "Ok", false);
                            }
                        }

                        @Override
                        public void onFailure(okhttp3.Call call, IOException exception) {
                            if (call == null) {
                                Intrinsics.checkNotNullParameter(call, "call");
                                throw null;
                            }
                            if (exception != null) {
                                // The stack trace is printed to the log before the user sees the
                                // message.
                                exception.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ProgressBar bar = loader;
                                        Intrinsics.checkNotNullExpressionValue(bar, "loader");
                                        bar.setVisibility(View.GONE);
                                    }
                                });
                                Alert.showAlert(ScanActivity.this, "Something went wrong", "Please check your connection and try again", "Ok", false);
                            } else {
                                Intrinsics.checkNotNullParameter(exception, "e");
                                throw null;
                            }
                        }
                    };
                    // enqueue returns at once and the request runs asynchronously, so the decode
                    // callback ends here on success.
                    productCall.enqueue(callback);
                    return;
                } catch (Exception e) {
                    runOnUiThread(new LoaderVisibilityRunnable(1, loader));
                    Alert.showAlert(ScanActivity.this, "Something went wrong", e.getLocalizedMessage(), "Ok", false);
                    return;
                }
            }
        };
        // The callback is installed the same way as the formats: the field is stored, and it is
        // also copied into the live decoder when the scanner is already initialized.
        synchronized (decodeScanner.initializeLock) {
            decodeScanner.decodeCallback = decodeCallback;
            if (decodeScanner.initialized) {
                DecoderWrapper decoderWrapper = decodeScanner.decoderWrapper;
                if (decoderWrapper != null) {
                    decoderWrapper.decoder.decodeCallback = decodeCallback;
                }
            }
        }
        CodeScanner errorScanner = codeScanner;
        if (errorScanner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("codeScanner");
            throw null;
        } else {
            // Camera and scanner errors appear as a long toast, posted to the UI thread, with the
            // exception message appended.
            errorScanner.errorCallback = new ErrorCallback() {
                @Override
                public void onError(Exception exc) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            Toast.makeText(ScanActivity.this, "Camera initialization error: " + exc.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            };
            // A tap on the scanner view restarts the preview, which resumes scanning after a code
            // has been read.
            scannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    CodeScanner scanner = ScanActivity.this.codeScanner;
                    if (scanner == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("codeScanner");
                        throw null;
                    }
                    scanner.startPreview();
                }
            });
        }
    }

    /**
     * onResume runs after onCreate and again each time the screen returns, for example back from
     * IngredientActivity, so the preview restarts every time.
     */
    @Override
    public void onResume() {
        super.onResume();
        CodeScanner scanner = codeScanner;
        if (scanner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("codeScanner");
            throw null;
        }
        scanner.startPreview();
    }

    /**
     * Cancels every queued and running call on the service client's dispatcher, including a lookup
     * whose reply has not arrived yet.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiService apiService = this.apiService;
        if (apiService == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_trackApiService");
            throw null;
        }
        apiService.httpClient.dispatcher().cancelAll();
    }

    /**
     * The camera is released before super.onPause while the screen is hidden; onResume starts the
     * preview again.
     */
    @Override
    public void onPause() {
        CodeScanner scanner = codeScanner;
        if (scanner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("codeScanner");
            throw null;
        }
        scanner.releaseResources();
        super.onPause();
    }
}

package app.auth;

import app.ui.dialog.alert.Alert;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Call;
import okhttp3.Callback;

import com.brarano.track.R;
import com.brarano.track.SupplyDeparturesActivity;

import java.io.IOException;

import org.json.JSONArray;

/**
 * Handles an arrivals call for a SupplyDeparturesActivity. A success parses the body as a JSON
 * array and a non-success calls Alert.showAlert; both branches queue a spinner hide.
 */
public final class ArrivalsCallback implements Callback {
    public final SupplyDeparturesActivity activity;

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Both arguments are required: Intrinsics.checkNotNullParameter throws a NullPointerException
        // that names a null one.
        if (call == null) {
            Intrinsics.checkNotNullParameter(call, "call");
            throw null;
        }
        if (response == null) {
            Intrinsics.checkNotNullParameter(response, "response");
            throw null;
        }
        try {
            String body = null;
            // The spinner hide is queued before Alert.showAlert runs.
            if (!response.isSuccessful()) {
                // failed response
                this.activity.runOnUiThread(
                        new ArrivalsSpinnerHider(0, this, response)
                );
                Alert.showAlert(activity, "Something went wrong", "Arrivals Data didn't get.", null, false);
            } else {
                // The body must be a JSON array. An object or cut-off body, or anything thrown in
                // addArrivalRows, is only logged, so the spinner hide below still runs.
                try {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        body = responseBody.string();
                    }
                    JSONArray data = new JSONArray(body);
                    this.activity.addArrivalRows(data);
                } catch (Throwable t) {
                    Log.e("Live Alert Response", "Could not parse malformed JSON: \"" + body + "\"");
                }
                activity.runOnUiThread(
                        new ArrivalsSpinnerHider(1, this, response)
                );

            }
        } catch (Throwable t) {
            // A throwable goes to closeFinally with the response before it propagates. The trailing null
            // call runs only when the try block completes.
            try {
                throw t;
            } finally {
                CloseableKt.closeFinally(response, t);
            }
        }
        // close the response
        CloseableKt.closeFinally(response, null);
    }

    /**
     * Takes the call and an IOException. It passes "Ok" to Alert.showAlert, where the non-success path in
     * onResponse passes null.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        if (call == null) {
            Intrinsics.checkNotNullParameter(call, "call");
            throw null;
        }
        if (e == null) {
            Intrinsics.checkNotNullParameter(e, "e");
            throw null;
        }
        e.printStackTrace();
        activity.runOnUiThread(
                new Runnable() {

                    @Override
                    public final void run() {
                        ProgressBar progressBar = (ProgressBar) ArrivalsCallback.this.activity.findCachedView(R.id.departureSpinner);
                        Intrinsics.checkNotNullExpressionValue(progressBar, "departureSpinner");
                        progressBar.setVisibility(View.GONE);
                    }
                }
        );
        Alert.showAlert(activity, "Something went wrong", "Please check your connection and try again", "Ok", false);
    }

    public ArrivalsCallback(SupplyDeparturesActivity activity) {
        this.activity = activity;
    }

}

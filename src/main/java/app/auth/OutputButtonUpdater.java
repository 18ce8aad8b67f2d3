/*
 * Reveals the output materials button of a ProductListActivity, labels it with the number of
 * entries in materials, and makes a click open RelatedObjects with that array. run changes views,
 * so it must run on the UI thread, and the activity's buttonContainer must be set first.
 */
package app.auth;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import kotlin.jvm.internal.Intrinsics;

import com.brarano.track.ProductListActivity;
import com.brarano.track.R;
import com.brarano.track.RelatedObjects;

import org.json.JSONArray;

public final class OutputButtonUpdater implements Runnable {
    public final ProductListActivity activity;
    /**
     * Held by reference: the label counts entries when run executes, but a click sends the array
     * as it is at click time.
     */
    public final JSONArray materials;

    @Override
    public final void run() {
        View buttonContainer = this.activity.buttonContainer;
        if (buttonContainer == null) {
            // buttonContainer must be set before this runs. If it is null,
            // Intrinsics.throwUninitializedPropertyAccessException throws.
            Intrinsics.throwUninitializedPropertyAccessException("buttonContainer");
            throw null;
        }

        buttonContainer.setVisibility(View.VISIBLE);
        Button button = (Button)this.activity.findCachedView(R.id.outputButton);
        Intrinsics.checkNotNullExpressionValue(button, "outputButton");
        button.setVisibility(View.VISIBLE);
        button = (Button)this.activity.findCachedView(R.id.outputButton);
        Intrinsics.checkNotNullExpressionValue(button, "outputButton");
        // A 3-entry array gives the label "Output Materials (3)", with one space before the
        // bracket, unlike the input button.
        button.setText("Output Materials (" + String.valueOf(this.materials.length()) + ")");
        ((Button)this.activity.findCachedView(R.id.outputButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(OutputButtonUpdater.this.activity, RelatedObjects.class);
                intent.putExtra("data", OutputButtonUpdater.this.materials.toString());
                // Only this extra differs from the input button, which sends "Input Materials".
                intent.putExtra("objectsType", "Output Materials");
                OutputButtonUpdater.this.activity.startActivity(intent);
            }
        });
    }

    public OutputButtonUpdater(ProductListActivity activity, JSONArray materials) {
        this.activity = activity;
        this.materials = materials;
    }

}

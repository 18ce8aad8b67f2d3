/*
 * Attaches the adapter held by a RelatedObjects screen to a RecyclerView with a vertical linear
 * layout, then hides that screen's progress spinner. It touches views, so it belongs on the UI
 * thread.
 */
package app.auth;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarano.track.R;
import com.brarano.track.RelatedObjects;

import kotlin.jvm.internal.Intrinsics;

public final class AdapterAttachRunnable implements Runnable {
   public final RecyclerView recyclerView;
   public final RelatedObjects relatedObjects;

   @Override
   public final void run() {
      RecyclerView.Adapter adapter = relatedObjects.adapter;
      // A null adapter means the viewAdapter property was never assigned, so this throws rather
      // than attaching an empty list and hiding the spinner.
      if (adapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewAdapter");
         throw null;
      }
      recyclerView.setAdapter(adapter);
      // RelatedObjects is passed as the Context the layout manager needs.
      recyclerView.setLayoutManager(new LinearLayoutManager(relatedObjects));
      ProgressBar progressSpinner = (ProgressBar)relatedObjects.findCachedView(R.id.progressSpinner);
      Intrinsics.checkNotNullExpressionValue(progressSpinner, "progressSpinner");
      progressSpinner.setVisibility(View.GONE);
   }

   public AdapterAttachRunnable(RelatedObjects relatedObjects, RecyclerView recyclerView) {
      this.relatedObjects = relatedObjects;
      this.recyclerView = recyclerView;
   }
}

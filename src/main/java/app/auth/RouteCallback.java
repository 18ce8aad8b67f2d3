/*
 * Handles a directions response for ProductListActivity. From a successful JSON body it stores the
 * first route's overview polyline points on the activity's journey, or an empty string when the
 * status is not OK. It then builds the list with setupRecyclerView. A network failure also leads
 * to setupRecyclerView with the polyline unchanged.
 */
package app.auth;

import android.util.Log;

import com.brarano.track.ProductListActivity;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RouteCallback implements Callback {
   public final ProductListActivity activity;

   @Override
   public void onResponse(Call call, Response response) {
      Intrinsics.checkNotNullParameter(call, "call");
      Intrinsics.checkNotNullParameter(response, "response");

      Throwable cause = null;
      try {
         // A non-2xx response leaves routePoly untouched but still reaches setupRecyclerView.
         if (response.isSuccessful()) {
            ResponseBody body = response.body();
            // A missing body gives null text, and that makes the constructor throw.
            JSONObject json = new JSONObject(body != null ? body.string() : null);
            Log.d("utah", json.toString());
            // Any status but OK (ZERO_RESULTS, REQUEST_DENIED, ...) stores an empty polyline
            // instead of reading "routes".
            if (!Intrinsics.areEqual(json.getString("status"), "OK")) {
               Journey journey = this.activity.journey;
               // The journey must exist before the response arrives, or this throws.
               if (journey == null) {
                  Intrinsics.throwNpe();
                  throw null;
               }

               journey.routePoly = "";
            } else {
               JSONArray array = json.getJSONArray("routes");
               // Only the first route is used; an empty routes array throws a JSONException here.
               JSONObject routes = array.getJSONObject(0);
               JSONObject polyline = routes.getJSONObject("overview_polyline");
               String polyString = polyline.getString("points");
               Journey journey = this.activity.journey;
               if (journey == null) {
                  Intrinsics.throwNpe();
                  throw null;
               }

               journey.routePoly = polyString;
            }
         }
      } catch (Throwable t) {
         cause = t;
         // Any parse error is rethrown unchanged, so setupRecyclerView below is skipped on that
         // path.
         throw sneakyThrow(t);
      } finally {
         // The response is closed before the list is built, and a close error is attached to any
         // active one.
         CloseableKt.closeFinally(response, cause);
      }

      // This runs on the callback thread, after the polyline has been stored.
      activity.setupRecyclerView();
   }

   @Override
   public void onFailure(Call call, IOException e) {
      if(call == null) {
         Intrinsics.checkNotNullParameter(call, "call");
      }

      if(e == null) {
         Intrinsics.checkNotNullParameter(e, "e");
      }

      // The list is still set up so the screen does not wait on a route that never came.
      e.printStackTrace();
      activity.setupRecyclerView();
   }

   public RouteCallback(ProductListActivity activity) {
      this.activity = activity;
   }

   // rethrows checked exceptions (such as JSON errors) without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast is unchecked, so any throwable passes through without being wrapped.
      throw (T) thrown;
   }
}

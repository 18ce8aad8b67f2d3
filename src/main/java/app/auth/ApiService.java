/*
 * Builds authenticated GET requests to the tracking backend and returns them as unstarted OkHttp
 * calls. Each fetch method joins a fixed path and query with its arguments, passes that text to
 * ServerSetting.address, and uses the result as the URL. It then reads the current AuthState from
 * authStateManager and adds its access token as a Bearer Authorization header. All fetches share
 * httpClient, and the caller chooses whether to execute or enqueue the returned Call.
 */
package app.auth;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import net.openid.appauth.AuthState;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * contains REST calls to the tracking backend
 */

public final class ApiService {
    public AuthController tokenStore;
    /**
     * No token is kept here: every fetch asks this manager for the current AuthState when it
     * builds its request.
     */
    public AuthStateManager authStateManager;
    /**
     * One client serves every fetch, so all calls share its connection pool and dispatcher.
     */
    public OkHttpClient httpClient;

    public ApiService(Context context) {
        this.tokenStore = new AuthController(context);

        // the AuthStateManager singleton
        this.authStateManager = AuthStateManager.getInstance(context);
        // Throws NullPointerException if getInstance returns null, so the failure shows at
        // construction instead of at the first fetch.
        Intrinsics.checkNotNullExpressionValue(this.authStateManager, "AuthStateManager.getInstance(context)");

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // The builder is passed on unchanged, so the client keeps OkHttp's default timeouts and
        // has no interceptors.
        this.httpClient = new OkHttpClient(builder);
    }


    /**
     * Returns the call built by httpClient.newCall and attaches no callback. key goes into the path as
     * given, so it must already be fit for a URL: "a/b" would add a path segment.
     */
    public final Call fetchObjectByKey(String key) {
        if (key == null) {
            Intrinsics.checkNotNullParameter(key, "key");
            throw null;
        }
        Request.Builder builder = new Request.Builder();
        // Request.Builder.url throws IllegalArgumentException if the text that
        // ServerSetting.address returns is not a valid http or https URL.
        builder.url(ServerSetting.address("https://backend.example/api/object/key/" + key + "?view=mobile&includeTraceData=true"));

        AuthState state = this.authStateManager.getCurrent();
        // A null AuthState throws NullPointerException here, before any request exists.
        Intrinsics.checkNotNullExpressionValue(state, "_stateManager.current");
        // If getAccessToken returns null, string concatenation sends the header value "Bearer
        // null" rather than leaving the header out.
        builder.addHeader("Authorization", "Bearer " + state.getAccessToken());
        Request request = builder.build();
        // newCall only creates the Call; nothing is sent until execute or enqueue is called, and a
        // Call can run once.
        Call call = this.httpClient.newCall(request);
        return call;
    }

    /**
     * Builds the same URL and header as fetchObjectByKey.
     */
    public final Call fetchObjectDetails(String key) {
        if (key == null) {
            Intrinsics.checkNotNullParameter(key, "key");
            throw null;
        }
        Request.Builder request = new Request.Builder();
        request.url(ServerSetting.address("https://backend.example/api/object/key/" + key + "?view=mobile&includeTraceData=true"));


        AuthState state = this.authStateManager.getCurrent();
        Intrinsics.checkNotNullExpressionValue(state, "_stateManager.current");
        request.addHeader("Authorization", "Bearer " + state.getAccessToken());
        Request builtRequest = request.build();
        Call call = this.httpClient.newCall(builtRequest);
        return call;
    }

    /**
     * id goes into the path as given, so it must already be fit for a URL, as with key above.
     */
    public final Call fetchEvent(String id) {
        if (id == null) {
            Intrinsics.checkNotNullParameter(id, "id");
            throw null;
        }
        Request.Builder request = new Request.Builder();
        request.url(ServerSetting.address("https://backend.example/api/alert/events/" + id));
        AuthState state = this.authStateManager.getCurrent();
        Intrinsics.checkNotNullExpressionValue(state, "_stateManager.current");
        request.addHeader("Authorization", "Bearer " + state.getAccessToken());
        Request builtRequest = request.build();
        Call call = this.httpClient.newCall(builtRequest);
        return call;

    }

    public final Call fetchAlert(String id) {
        if (id == null) {
            Intrinsics.checkNotNullParameter(id, "id");
            throw null;
        }

        Request.Builder request = new Request.Builder();
        request.url(ServerSetting.address("https://backend.example/api/alert/alerts/" + id));
        AuthState state = this.authStateManager.getCurrent();
        Intrinsics.checkNotNullExpressionValue(state, "_stateManager.current");
        request.addHeader("Authorization", "Bearer " + state.getAccessToken());
        Request builtRequest = request.build();
        Call call = this.httpClient.newCall(builtRequest);
        return call;

    }


    /**
     * Neither argument is checked or encoded: a null becomes the text null in the query, and a
     * value holding & or = adds query parameters.
     */
    public final Call fetchEvents(String raisedTo, String raisedFrom) {

        Request.Builder request = new Request.Builder();
        request.url(ServerSetting.address("https://backend.example/api/alert/events?raisedTo=" + raisedTo + "&raisedFrom=" + raisedFrom));
        AuthState state = this.authStateManager.getCurrent();
        Intrinsics.checkNotNullExpressionValue(state, "_stateManager.current");
        request.addHeader("Authorization", "Bearer " + state.getAccessToken());
        Request builtRequest = request.build();
        Call call = this.httpClient.newCall(builtRequest);
        return call;

    }

    public final Call fetchRecentArrivals(int maxRecords, String arrivingBefore, String arrivingAfter) {

        Request.Builder request = new Request.Builder();
        // For example, maxRecords 20, arrivingBefore "b" and arrivingAfter "a" give
        // recent-arrivals?maxRecords=20&arrivingBefore=b&arrivingAfter=a before
        // ServerSetting.address sees the text.
        request.url(ServerSetting.address("https://backend.example/api/journey/recent-arrivals?maxRecords=" + maxRecords + "&arrivingBefore=" + arrivingBefore + "&arrivingAfter=" + arrivingAfter));
        AuthState state = this.authStateManager.getCurrent();
        Intrinsics.checkNotNullExpressionValue(state, "_stateManager.current");
        request.addHeader("Authorization", "Bearer " + state.getAccessToken());
        Request builtRequest = request.build();
        Call call = this.httpClient.newCall(builtRequest);
        return call;

    }

    /**
     * Adds only view=mobile, but still needs a current AuthState like every other fetch.
     */
    public final Call fetchConfig() {

        Request.Builder request = new Request.Builder();
        request.url(ServerSetting.address("https://backend.example/api/config?view=mobile"));
        AuthState state = this.authStateManager.getCurrent();
        Intrinsics.checkNotNullExpressionValue(state, "_stateManager.current");
        request.addHeader("Authorization", "Bearer " + state.getAccessToken());
        Request builtRequest = request.build();
        Call call = this.httpClient.newCall(builtRequest);
        return call;

    }

    public final Call fetchRecentDepartures(int maxRecords, String departingBefore, String departingAfter) {

        Request.Builder request = new Request.Builder();
        // Mirrors fetchRecentArrivals on the departures path; maxRecords is written as its decimal
        // text, so a negative value such as -1 is sent as is.
        request.url(ServerSetting.address("https://backend.example/api/journey/recent-departures?maxRecords=" + maxRecords + "&departingBefore=" + departingBefore + "&departingAfter=" + departingAfter));
        AuthState state = this.authStateManager.getCurrent();
        Intrinsics.checkNotNullExpressionValue(state, "_stateManager.current");
        request.addHeader("Authorization", "Bearer " + state.getAccessToken());
        Request builtRequest = request.build();
        Call call = this.httpClient.newCall(builtRequest);
        return call;


    }

    public final Call fetchExpiredBoxes(int maxRecords, String expiredBy, String expiredAfter) {

        Request.Builder request = new Request.Builder();
        // expiredBy and expiredAfter are joined into the query unencoded, like the time bounds of
        // the two journey fetches.
        request.url(ServerSetting.address("https://backend.example/api/object/expired-boxes-by-journey?maxRecords=" + maxRecords + "&expiredBy=" + expiredBy + "&expiredAfter=" + expiredAfter));
        AuthState state = this.authStateManager.getCurrent();
        Intrinsics.checkNotNullExpressionValue(state, "_stateManager.current");
        request.addHeader("Authorization", "Bearer " + state.getAccessToken());
        Request builtRequest = request.build();
        Call call = this.httpClient.newCall(builtRequest);
        return call;


    }

}

package app.auth;

import android.content.Context;

import collection.arrays.d_2;
import e.a.a.b_2;
import f.a0;
import f.e_2;
import f.y;

/**
 * contains REST calls to the tracking backend
 */

public final class ApiService {
    public AuthController tokenStore;
    public AuthStateManager authStateManager;
    public y httpClient;

    /**
     * Each instance builds its own HTTP client from a default builder. AuthController and the
     * shared AuthStateManager both come from the given context.
     */
    public ApiService(Context context) {
        this.tokenStore = new AuthController(context);

        // the AuthStateManager singleton
        this.authStateManager = AuthStateManager.getInstance(context);
        d_2.b(this.authStateManager, "AuthStateManager.getInstance(context)");

        y.a_2 builder = new y.a_2();

        this.httpClient = new y(builder);
    }


    /**
     * Returns the call built by httpClient.a and attaches no callback. key goes into the path as
     * given, so it must already be fit for a URL: "a/b" would add a path segment.
     */
    public final e_2 fetchObjectByKey(String key) {
        if (key == null) {
            d_2.e("key");
            throw null;
        }
        a0.a_2 builder = new a0.a_2();
        builder.f("https://backend.example/api/object/key/" + key + "?view=mobile&includeTraceData=true");

        // The token is read from the current auth state each time a request is built, so a call
        // built earlier keeps the header it got then.
        b_2 state = this.authStateManager.getCurrent();
        d_2.b(state, "_stateManager.current");
        builder.a("Authorization", "Bearer " + state.a());
        a0 request = builder.b();
        e_2 call = this.httpClient.a(request);
        return call;
    }

    /**
     * Builds the same URL and header as fetchObjectByKey.
     */
    public final e_2 fetchObjectDetails(String key) {
        if (key == null) {
            d_2.e("key");
            throw null;
        }
        a0.a_2 request = new a0.a_2();
        request.f("https://backend.example/api/object/key/" + key + "?view=mobile&includeTraceData=true");


        b_2 state = this.authStateManager.getCurrent();
        d_2.b(state, "_stateManager.current");
        request.a("Authorization", "Bearer " + state.a());
        a0 builtRequest = request.b();
        e_2 call = this.httpClient.a(builtRequest);
        return call;
    }

    public final e_2 fetchEvent(String id) {
        if (id == null) {
            d_2.e("id");
            throw null;
        }
        a0.a_2 request = new a0.a_2();
        request.f("https://backend.example/api/alert/events/" + id);
        b_2 state = this.authStateManager.getCurrent();
        d_2.b(state, "_stateManager.current");
        request.a("Authorization", "Bearer " + state.a());
        a0 builtRequest = request.b();
        e_2 call = this.httpClient.a(builtRequest);
        return call;

    }

    public final e_2 fetchAlert(String id) {
        if (id == null) {
            d_2.e("id");
            throw null;
        }

        a0.a_2 request = new a0.a_2();
        request.f("https://backend.example/api/alert/alerts/" + id);
        b_2 state = this.authStateManager.getCurrent();
        d_2.b(state, "_stateManager.current");
        request.a("Authorization", "Bearer " + state.a());
        a0 builtRequest = request.b();
        e_2 call = this.httpClient.a(builtRequest);
        return call;

    }


    /**
     * There is no null check. A null argument is concatenated as the text "null", and values go
     * into the query unencoded.
     */
    public final e_2 fetchEvents(String raisedTo, String raisedFrom) {

        a0.a_2 request = new a0.a_2();
        request.f("https://backend.example/api/alert/events?raisedTo=" + raisedTo + "&raisedFrom=" + raisedFrom);
        b_2 state = this.authStateManager.getCurrent();
        d_2.b(state, "_stateManager.current");
        request.a("Authorization", "Bearer " + state.a());
        a0 builtRequest = request.b();
        e_2 call = this.httpClient.a(builtRequest);
        return call;

    }

    /**
     * For example, (50, "b", "a") yields
     * recent-arrivals?maxRecords=50&arrivingBefore=b&arrivingAfter=a.
     */
    public final e_2 fetchRecentArrivals(int maxRecords, String arrivingBefore, String arrivingAfter) {

        a0.a_2 request = new a0.a_2();
        request.f("https://backend.example/api/journey/recent-arrivals?maxRecords=" + maxRecords + "&arrivingBefore=" + arrivingBefore + "&arrivingAfter=" + arrivingAfter);
        b_2 state = this.authStateManager.getCurrent();
        d_2.b(state, "_stateManager.current");
        request.a("Authorization", "Bearer " + state.a());
        a0 builtRequest = request.b();
        e_2 call = this.httpClient.a(builtRequest);
        return call;

    }

    /**
     * Takes no arguments, so the URL is fixed and only the token varies.
     */
    public final e_2 fetchConfig() {

        a0.a_2 request = new a0.a_2();
        request.f("https://backend.example/api/config?view=mobile");
        b_2 state = this.authStateManager.getCurrent();
        d_2.b(state, "_stateManager.current");
        request.a("Authorization", "Bearer " + state.a());
        a0 builtRequest = request.b();
        e_2 call = this.httpClient.a(builtRequest);
        return call;

    }

    public final e_2 fetchRecentDepartures(int maxRecords, String departingBefore, String departingAfter) {

        a0.a_2 request = new a0.a_2();
        request.f("https://backend.example/api/journey/recent-departures?maxRecords=" + maxRecords + "&departingBefore=" + departingBefore + "&departingAfter=" + departingAfter);
        b_2 state = this.authStateManager.getCurrent();
        d_2.b(state, "_stateManager.current");
        request.a("Authorization", "Bearer " + state.a());
        a0 builtRequest = request.b();
        e_2 call = this.httpClient.a(builtRequest);
        return call;


    }

    /**
     * maxRecords is an int, so it always forms a number in the query. expiredBy and expiredAfter
     * go in unencoded, and a null becomes "null".
     */
    public final e_2 fetchExpiredBoxes(int maxRecords, String expiredBy, String expiredAfter) {

        a0.a_2 request = new a0.a_2();
        request.f("https://backend.example/api/object/expired-boxes-by-journey?maxRecords=" + maxRecords + "&expiredBy=" + expiredBy + "&expiredAfter=" + expiredAfter);
        b_2 state = this.authStateManager.getCurrent();
        d_2.b(state, "_stateManager.current");
        request.a("Authorization", "Bearer " + state.a());
        a0 builtRequest = request.b();
        e_2 call = this.httpClient.a(builtRequest);
        return call;


    }

}

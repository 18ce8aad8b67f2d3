package app.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;

import org.json.JSONException;

/**
 * The application's one auth state. It lasts across starts in the app's preferences, in AppAuth's
 * own JSON form.
 */
public final class AuthStateManager {
    private static final String PREFERENCES_NAME = "AuthState";
    private static final String KEY_STATE = "state";

    private static AuthStateManager instance;

    private final Context context;
    private final SharedPreferences preferences;
    private AuthState current;

    private AuthStateManager(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** One manager per application: a new application (a new process) gets its own. */
    public static synchronized AuthStateManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new AuthStateManager(application);
        }
        return instance;
    }

    /** The stored state, or an empty one when none is stored or it cannot be read. */
    public synchronized AuthState getCurrent() {
        if (current == null) {
            String json = preferences.getString(KEY_STATE, null);
            current = new AuthState();
            if (json != null) {
                try {
                    current = AuthState.jsonDeserialize(json);
                } catch (JSONException ex) {
                    Log.w("AuthStateManager", "Failed to read the stored auth state", ex);
                }
            }
        }
        return current;
    }

    public synchronized void replace(AuthState state) {
        persist(state);
    }

    public synchronized void persist(AuthState state) {
        preferences.edit().putString(KEY_STATE, state.jsonSerializeString()).commit();
        current = state;
    }

    public synchronized void updateAfterAuthorization(AuthorizationResponse response, AuthorizationException ex) {
        AuthState state = getCurrent();
        state.update(response, ex);
        persist(state);
    }
}

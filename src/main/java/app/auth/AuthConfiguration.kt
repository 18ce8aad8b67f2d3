package app.auth

import android.content.Context
import android.net.Uri
import com.brarano.track.R
import org.json.JSONObject

/**
 * The sign-in settings, read from the one settings file res/raw/auth_config.json: the provider's
 * discovery address (through ServerSetting, so runs and tests can point it at this machine), the
 * redirect URI, the scope, and a fixed client id (empty: the client registers itself).
 */
class AuthConfiguration private constructor(json: JSONObject) {

    val discoveryUri: Uri = Uri.parse(ServerSetting.address(json.getString("discovery_uri")))
    val redirectUri: Uri = Uri.parse(json.getString("redirect_uri"))
    val scope: String = json.getString("authorization_scope")
    val clientId: String? = json.optString("client_id").ifEmpty { null }

    companion object {
        fun initialize(context: Context): AuthConfiguration {
            val text = context.resources.openRawResource(R.raw.auth_config).bufferedReader().use { it.readText() }
            return AuthConfiguration(JSONObject(text))
        }
    }
}

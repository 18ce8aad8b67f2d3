package com.brarano.track.stubs;

/*
 * Stand-in for the OpenID Connect sign-in provider (a sign-in service, so a plain stand-in; the
 * provider is not on this machine). It replaces the provider behind the discovery address in
 * res/raw/auth_config.json (https://login.backend.example/.well-known/openid-configuration), which
 * app.auth.ServerSetting points at StandInServer. It serves:
 * - the discovery document at /.well-known/openid-configuration, every endpoint on baseUrl;
 * - client registration (POST /oauth2/register, JSON with redirect_uris): issues a client id for
 *   a public client (no secret);
 * - the authorization endpoint (GET /oauth2/authorize): for a registered client, response_type code
 *   and one of its redirect URIs, a 302 to that redirect URI with a fresh code and the given state;
 * - the token endpoint (POST /oauth2/token, grant_type authorization_code): a code is exchanged once,
 *   by the client it was issued to, with the same redirect URI and the PKCE verifier (S256) of its
 *   challenge, for a Bearer access token that expires in an hour. No id_token is issued.
 * What does not match is refused with an OAuth error JSON (400 invalid_client, invalid_grant,
 * invalid_request, unsupported_grant_type, unsupported_response_type).
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class SignInStandIn {
    private static final String DISCOVERY_PATH = "/.well-known/openid-configuration";
    private static final String REGISTER_PATH = "/oauth2/register";
    private static final String AUTHORIZE_PATH = "/oauth2/authorize";
    private static final String TOKEN_PATH = "/oauth2/token";
    private static final String JWKS_PATH = "/oauth2/jwks";
    private static final int TOKEN_LIFETIME_SECONDS = 3600;

    private final String baseUrl;
    // client id -> its registered redirect URIs
    private final Map<String, Set<String>> clients = new ConcurrentHashMap<>();
    // code -> what it was issued for, until it is exchanged
    private final Map<String, Grant> grants = new ConcurrentHashMap<>();

    private static final class Grant {
        final String clientId;
        final String redirectUri;
        final String codeChallenge;

        Grant(String clientId, String redirectUri, String codeChallenge) {
            this.clientId = clientId;
            this.redirectUri = redirectUri;
            this.codeChallenge = codeChallenge;
        }
    }

    public SignInStandIn(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        switch (url.encodedPath()) {
            case DISCOVERY_PATH:
                return json(200, discovery());
            case JWKS_PATH:
                JsonObject keys = new JsonObject();
                keys.add("keys", new JsonArray());
                return json(200, keys);
            case REGISTER_PATH:
                return register(request.getBody().readUtf8());
            case AUTHORIZE_PATH:
                return authorize(url);
            case TOKEN_PATH:
                return token(form(request.getBody().readUtf8()));
            default:
                return null;
        }
    }

    private JsonObject discovery() {
        JsonObject document = new JsonObject();
        document.addProperty("issuer", baseUrl);
        document.addProperty("authorization_endpoint", baseUrl + AUTHORIZE_PATH);
        document.addProperty("token_endpoint", baseUrl + TOKEN_PATH);
        document.addProperty("registration_endpoint", baseUrl + REGISTER_PATH);
        document.addProperty("jwks_uri", baseUrl + JWKS_PATH);
        document.add("response_types_supported", array("code"));
        document.add("subject_types_supported", array("public"));
        document.add("id_token_signing_alg_values_supported", array("RS256"));
        document.add("code_challenge_methods_supported", array("S256"));
        return document;
    }

    private MockResponse register(String body) {
        JsonObject registration = JsonParser.parseString(body).getAsJsonObject();
        JsonArray redirectUris = registration.has("redirect_uris") ? registration.getAsJsonArray("redirect_uris") : new JsonArray();
        if (redirectUris.size() == 0) {
            return error(400, "invalid_redirect_uri", "redirect_uris is required");
        }
        Set<String> uris = new HashSet<>();
        for (JsonElement uri : redirectUris) {
            uris.add(uri.getAsString());
        }
        String clientId = UUID.randomUUID().toString();
        clients.put(clientId, uris);

        JsonObject client = new JsonObject();
        client.addProperty("client_id", clientId);
        client.addProperty("client_id_issued_at", System.currentTimeMillis() / 1000);
        client.add("redirect_uris", redirectUris);
        client.addProperty("token_endpoint_auth_method", "none");
        return json(201, client);
    }

    private MockResponse authorize(HttpUrl url) {
        String clientId = url.queryParameter("client_id");
        String redirectUri = url.queryParameter("redirect_uri");
        Set<String> registered = clientId == null ? null : clients.get(clientId);
        if (registered == null) {
            return error(400, "invalid_client", "unknown client");
        }
        if (redirectUri == null || !registered.contains(redirectUri)) {
            return error(400, "invalid_request", "redirect_uri is not registered for this client");
        }
        if (!"code".equals(url.queryParameter("response_type"))) {
            return error(400, "unsupported_response_type", "only response_type code is supported");
        }
        String challenge = url.queryParameter("code_challenge");
        if (challenge == null || !"S256".equals(url.queryParameter("code_challenge_method"))) {
            return error(400, "invalid_request", "a code_challenge with method S256 is required");
        }

        String code = UUID.randomUUID().toString();
        grants.put(code, new Grant(clientId, redirectUri, challenge));
        String location = redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + URLEncoder.encode(code, StandardCharsets.UTF_8);
        String state = url.queryParameter("state");
        if (state != null) {
            location += "&state=" + URLEncoder.encode(state, StandardCharsets.UTF_8);
        }
        return new MockResponse().setResponseCode(302).setHeader("Location", location);
    }

    private MockResponse token(Map<String, String> params) {
        if (!"authorization_code".equals(params.get("grant_type"))) {
            return error(400, "unsupported_grant_type", "only authorization_code is supported");
        }
        String code = params.get("code");
        Grant grant = code == null ? null : grants.get(code);
        if (grant == null) {
            return error(400, "invalid_grant", "unknown or used code");
        }
        if (!grant.clientId.equals(params.get("client_id"))) {
            return error(400, "invalid_client", "the code was issued to another client");
        }
        if (!grant.redirectUri.equals(params.get("redirect_uri"))) {
            return error(400, "invalid_grant", "redirect_uri does not match the authorization request");
        }
        String verifier = params.get("code_verifier");
        if (verifier == null || !grant.codeChallenge.equals(s256(verifier))) {
            return error(400, "invalid_grant", "code_verifier does not match the code_challenge");
        }
        if (!grants.remove(code, grant)) {
            return error(400, "invalid_grant", "unknown or used code");
        }

        JsonObject token = new JsonObject();
        token.addProperty("access_token", UUID.randomUUID().toString());
        token.addProperty("token_type", "Bearer");
        token.addProperty("expires_in", TOKEN_LIFETIME_SECONDS);
        return json(200, token);
    }

    // The PKCE S256 challenge: base64url, without padding, of the verifier's SHA-256.
    private static String s256(String verifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    // An application/x-www-form-urlencoded body as a map.
    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static JsonArray array(String value) {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }

    private static MockResponse error(int status, String error, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        return json(status, body);
    }

    private static MockResponse json(int status, JsonObject body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json")
                .setBody(body.toString());
    }
}

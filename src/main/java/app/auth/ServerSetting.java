package app.auth;

/**
 * The one setting that points the app's fixed server addresses (the tracking backend, the
 * directions service and the sign-in provider's discovery address) at another server: the system
 * property "track.server", a base address such as https://127.0.0.1:8443. Unset, every address
 * stays as the code gives it; set, only the scheme, host and port change, and the path and query
 * stay.
 */
public final class ServerSetting {

    public static String address(String url) {
        String server = System.getProperty("track.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}

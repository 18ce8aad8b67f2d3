/*
 * Callback that receives a single integer status through onResult.
 */
package app.auth;

public interface StatusListener {

    void onResult(int status);
}

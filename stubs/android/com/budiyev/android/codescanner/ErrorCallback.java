// Stands in for the code scanner library class ErrorCallback (not served; the camera is a device):
// the error callback.
package com.budiyev.android.codescanner;

/**
 * Receives the failure when the camera cannot be had or set up.
 */
public interface ErrorCallback {
    void onError(Exception exc);
}

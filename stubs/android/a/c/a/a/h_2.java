// Stands in for the code scanner library class h_2 (not served; the camera is a device):
// the error callback.
package a.c.a.a;

/**
 * Receives the failure when the camera cannot be had or set up.
 */
public interface h_2 {
    void a(Exception exc);
}

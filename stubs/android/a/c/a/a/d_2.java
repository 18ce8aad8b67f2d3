// Stands in for the code scanner library class d_2 (not served; the camera is a device):
// the decode callback.
package a.c.a.a;

import com.google.zxing.Result;

/**
 * Receives each code the scanner decodes.
 */
public interface d_2 {
    void a(Result result);
}

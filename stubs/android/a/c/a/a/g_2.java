// Stands in for the code scanner library class g_2 (not served; the camera is a device):
// the open camera with its decoder.
package a.c.a.a;

import android.hardware.Camera;

/**
 * What an initialized scanner holds: the open camera and the decoder b its frames go to.
 */
public final class g_2 {

    public final Camera camera;
    public final f_2 b;

    public g_2(Camera camera, f_2 b) {
        this.camera = camera;
        this.b = b;
    }
}

// Stands in for the code scanner library class b_2 (not served; the camera is a device):
// the scanner.
package a.c.a.a;

import android.content.Context;
import android.hardware.Camera;

import com.budiyev.android.codescanner.CodeScannerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Opens a camera through android.hardware.Camera and decodes the frames handed to decodeFrame
 * with ZXing. The camera is plain: it is opened and set up, but no preview is drawn and it
 * delivers no frames of its own; a test hands them in with decodeFrame.
 *
 * Camera x: -1 takes the first back-facing camera. When none can be had (no such camera, or
 * Camera.open fails) i() reports the failure to the error callback q; under Robolectric that is
 * the default, and ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()) gives it one
 * (ShadowCamera.clearCameraInfo() takes them away again).
 */
public final class b_2 {

    /** Every format ZXing reads. */
    public static final List<BarcodeFormat> G = Collections.unmodifiableList(Arrays.asList(BarcodeFormat.values()));

    public final Object a_4 = new Object();
    public final CodeScannerView d;
    public volatile int x = -1;
    public volatile boolean t;
    public volatile boolean z;
    public volatile boolean v;
    public volatile List<BarcodeFormat> m = G;
    public volatile g_2 r;
    public volatile a_2 o = a_2.SAFE;
    public volatile l n = l.SINGLE;
    public volatile d_2 p;
    public volatile h_2 q;

    private boolean autoFocus = true;
    private boolean flash;
    // True from a start of scanning until SINGLE mode has reported a code
    private boolean scanning;

    public b_2(Context context, CodeScannerView view) {
        this.d = view;
    }

    /**
     * Opens camera x, sets it up with a decoder for the formats m and starts the preview and
     * scanning; a failure goes to q. The view's size is all a preview would need, and the plain
     * camera draws none, so width and height are not used.
     */
    public void a(int width, int height) {
        synchronized (a_4) {
            Camera camera = null;
            try {
                int cameraId = x;
                if (cameraId == -1) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
                        Camera.getCameraInfo(id, info);
                        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            cameraId = id;
                            break;
                        }
                    }
                }
                if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
                    throw new RuntimeException("No camera available");
                }
                camera = Camera.open(cameraId);
                r = new g_2(camera, new f_2(m, p));
                t = true;
                camera.startPreview();
                z = true;
                v = true;
                f(autoFocus);
                g(flash);
                scanning = true;
            } catch (Exception e) {
                if (camera != null) {
                    camera.release();
                }
                r = null;
                t = false;
                z = false;
                v = false;
                h_2 errorCallback = q;
                if (errorCallback != null) {
                    errorCallback.a(e);
                }
            }
        }
    }

    /** Releases the camera; the next i() opens it again. */
    public void b() {
        synchronized (a_4) {
            g_2 running = r;
            if (running != null) {
                running.camera.stopPreview();
                running.camera.release();
            }
            r = null;
            t = false;
            z = false;
            v = false;
            scanning = false;
        }
    }

    /** Turns autofocus on or off, on the camera at once when it is running. */
    public void e(boolean enabled) {
        synchronized (a_4) {
            autoFocus = enabled;
            if (t && v) {
                f(enabled);
            }
        }
    }

    /** Applies autofocus (in focus mode o) or fixed focus to the running camera. */
    public void f(boolean autoFocus) {
        synchronized (a_4) {
            Camera camera = r.camera;
            Camera.Parameters parameters = camera.getParameters();
            if (!autoFocus) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            } else if (o == a_2.SAFE) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
        }
    }

    /** Turns the flash (torch) on or off, on the camera at once when it is running. */
    public void g(boolean enabled) {
        synchronized (a_4) {
            flash = enabled;
            if (t && v) {
                Camera camera = r.camera;
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            }
        }
    }

    /** Starts scanning: opens the camera at the view's size first when it is not open. */
    public void i() {
        synchronized (a_4) {
            if (!t) {
                a(d.getWidth(), d.getHeight());
            } else {
                scanning = true;
            }
        }
    }

    /**
     * A camera frame, as ARGB pixels row by row (width * height of them). While scanning, it is
     * decoded with the decoder's hints and a code found goes to the decode callback; in SINGLE
     * mode scanning then stops until i(). True when a code was reported.
     */
    public boolean decodeFrame(int[] argb, int width, int height) {
        f_2 decoder;
        synchronized (a_4) {
            if (!t || !scanning) {
                return false;
            }
            decoder = r.b;
        }
        Result result = decoder.decode(argb, width, height);
        if (result == null) {
            return false;
        }
        synchronized (a_4) {
            if (!scanning) {
                return false;
            }
            if (n == l.SINGLE) {
                scanning = false;
            }
        }
        d_2 decodeCallback = decoder.f;
        if (decodeCallback != null) {
            decodeCallback.a(result);
        }
        return true;
    }
}

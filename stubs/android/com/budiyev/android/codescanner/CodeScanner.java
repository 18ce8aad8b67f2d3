// Stands in for the code scanner library class CodeScanner (not served; the camera is a device):
// the scanner.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.hardware.Camera;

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
 * Camera cameraId: -1 takes the first back-facing camera. When none can be had (no such camera, or
 * Camera.open fails) startPreview() reports the failure to the error callback; under Robolectric that is
 * the default, and ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()) gives it one
 * (ShadowCamera.clearCameraInfo() takes them away again).
 */
public final class CodeScanner {

    /** Every format ZXing reads. */
    public static final List<BarcodeFormat> ALL_FORMATS = Collections.unmodifiableList(Arrays.asList(BarcodeFormat.values()));

    public final Object initializeLock = new Object();
    public final CodeScannerView scannerView;
    public volatile int cameraId = -1;
    public volatile boolean initialized;
    public volatile boolean previewActive;
    public volatile boolean previewStarted;
    public volatile List<BarcodeFormat> formats = ALL_FORMATS;
    public volatile DecoderWrapper decoderWrapper;
    public volatile AutoFocusMode autoFocusMode = AutoFocusMode.SAFE;
    public volatile ScanMode scanMode = ScanMode.SINGLE;
    public volatile DecodeCallback decodeCallback;
    public volatile ErrorCallback errorCallback;

    private boolean autoFocus = true;
    private boolean flash;
    // True from a start of scanning until SINGLE mode has reported a code
    private boolean scanning;

    public CodeScanner(Context context, CodeScannerView view) {
        this.scannerView = view;
    }

    /**
     * Opens camera cameraId, sets it up with a decoder for the formats and starts the preview and
     * scanning; a failure goes to the error callback. The view's size is all a preview would need, and the plain
     * camera draws none, so width and height are not used.
     */
    public void initialize(int width, int height) {
        synchronized (initializeLock) {
            Camera camera = null;
            try {
                int cameraId = this.cameraId;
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
                decoderWrapper = new DecoderWrapper(camera, new Decoder(formats, decodeCallback));
                initialized = true;
                camera.startPreview();
                previewActive = true;
                previewStarted = true;
                applyAutoFocus(autoFocus);
                setFlashEnabled(flash);
                scanning = true;
            } catch (Exception e) {
                if (camera != null) {
                    camera.release();
                }
                decoderWrapper = null;
                initialized = false;
                previewActive = false;
                previewStarted = false;
                ErrorCallback errorCallback = this.errorCallback;
                if (errorCallback != null) {
                    errorCallback.onError(e);
                }
            }
        }
    }

    /** Releases the camera; the next startPreview() opens it again. */
    public void releaseResources() {
        synchronized (initializeLock) {
            DecoderWrapper running = decoderWrapper;
            if (running != null) {
                running.camera.stopPreview();
                running.camera.release();
            }
            decoderWrapper = null;
            initialized = false;
            previewActive = false;
            previewStarted = false;
            scanning = false;
        }
    }

    /** Turns autofocus on or off, on the camera at once when it is running. */
    public void setAutoFocusEnabled(boolean enabled) {
        synchronized (initializeLock) {
            autoFocus = enabled;
            if (initialized && previewStarted) {
                applyAutoFocus(enabled);
            }
        }
    }

    /** Applies autofocus (in the autofocus mode) or fixed focus to the running camera. */
    public void applyAutoFocus(boolean autoFocus) {
        synchronized (initializeLock) {
            Camera camera = decoderWrapper.camera;
            Camera.Parameters parameters = camera.getParameters();
            if (!autoFocus) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            } else if (autoFocusMode == AutoFocusMode.SAFE) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
        }
    }

    /** Turns the flash (torch) on or off, on the camera at once when it is running. */
    public void setFlashEnabled(boolean enabled) {
        synchronized (initializeLock) {
            flash = enabled;
            if (initialized && previewStarted) {
                Camera camera = decoderWrapper.camera;
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            }
        }
    }

    /** Starts scanning: opens the camera at the view's size first when it is not open. */
    public void startPreview() {
        synchronized (initializeLock) {
            if (!initialized) {
                initialize(scannerView.getWidth(), scannerView.getHeight());
            } else {
                scanning = true;
            }
        }
    }

    /**
     * A camera frame, as ARGB pixels row by row (width * height of them). While scanning, it is
     * decoded with the decoder's hints and a code found goes to the decode callback; in SINGLE
     * mode scanning then stops until startPreview(). True when a code was reported.
     */
    public boolean decodeFrame(int[] argb, int width, int height) {
        Decoder decoder;
        synchronized (initializeLock) {
            if (!initialized || !scanning) {
                return false;
            }
            decoder = decoderWrapper.decoder;
        }
        Result result = decoder.decode(argb, width, height);
        if (result == null) {
            return false;
        }
        synchronized (initializeLock) {
            if (!scanning) {
                return false;
            }
            if (scanMode == ScanMode.SINGLE) {
                scanning = false;
            }
        }
        DecodeCallback decodeCallback = decoder.decodeCallback;
        if (decodeCallback != null) {
            decodeCallback.onDecoded(result);
        }
        return true;
    }
}

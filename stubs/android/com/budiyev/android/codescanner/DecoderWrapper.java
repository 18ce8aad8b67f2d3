// Stands in for the code scanner library class DecoderWrapper (not served; the camera is a
// device): the open camera with its decoder.
package com.budiyev.android.codescanner;

import android.hardware.Camera;

/**
 * What an initialized scanner holds: the open camera and the decoder its frames go to.
 */
public final class DecoderWrapper {

    public final Camera camera;
    public final Decoder decoder;

    public DecoderWrapper(Camera camera, Decoder decoder) {
        this.camera = camera;
        this.decoder = decoder;
    }
}

// Stands in for the code scanner library class DecodeCallback (not served; the camera is a
// device): the decode callback.
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

/**
 * Receives each code the scanner decodes.
 */
public interface DecodeCallback {
    void onDecoded(Result result);
}

// Stands in for the code scanner library class AutoFocusMode (not served; the camera is a device):
// the focus modes.
package com.budiyev.android.codescanner;

/**
 * How the camera focuses while autofocus is on: SAFE focuses in repeated single passes,
 * CONTINUOUS lets the camera refocus by itself.
 */
public enum AutoFocusMode {
    SAFE,
    CONTINUOUS
}

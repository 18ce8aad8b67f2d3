// Stands in for the code scanner library class ScanMode (not served; the camera is a device):
// the scan modes.
package com.budiyev.android.codescanner;

/**
 * SINGLE reports one decoded code per start of scanning (CodeScanner.startPreview() starts it
 * again); CONTINUOUS reports every decoded frame.
 */
public enum ScanMode {
    SINGLE,
    CONTINUOUS
}

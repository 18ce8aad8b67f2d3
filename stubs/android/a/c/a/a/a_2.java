// Stands in for the code scanner library class a_2 (not served; the camera is a device):
// the focus modes.
package a.c.a.a;

/**
 * How the camera focuses while autofocus is on: SAFE focuses in repeated single passes,
 * CONTINUOUS lets the camera refocus by itself.
 */
public enum a_2 {
    SAFE,
    CONTINUOUS
}

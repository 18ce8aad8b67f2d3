// Stands in for the code scanner library class l (not served; the camera is a device):
// the scan modes.
package a.c.a.a;

/**
 * SINGLE reports one decoded code per start of scanning (b_2.i() starts it again); CONTINUOUS
 * reports every decoded frame.
 */
public enum l {
    SINGLE,
    CONTINUOUS
}

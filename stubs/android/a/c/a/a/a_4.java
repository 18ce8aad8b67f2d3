// Stands in for the code scanner library class a_4 (not served; the camera is a device):
// the reader the decoder decodes frames with.
package a.c.a.a;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;

import java.util.Map;

/**
 * A ZXing MultiFormatReader; the hints set with d(Map) apply to every later decode.
 */
public final class a_4 {

    private final MultiFormatReader reader = new MultiFormatReader();

    public void d(Map<DecodeHintType, Object> hints) {
        reader.setHints(hints);
    }

    /** The code in the frame, or null when the frame holds none that the hints allow. */
    public Result decode(BinaryBitmap frame) {
        try {
            return reader.decodeWithState(frame);
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}

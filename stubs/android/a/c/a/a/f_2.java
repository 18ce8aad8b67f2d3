// Stands in for the code scanner library class f_2 (not served; the camera is a device):
// the decoder.
package a.c.a.a;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes frames with its reader a_4 under the hints d (POSSIBLE_FORMATS the formats to look
 * for) and reports each code to f.
 */
public final class f_2 {

    public final Map<DecodeHintType, Object> d = new EnumMap<>(DecodeHintType.class);
    public final a_4 a_4 = new a_4();
    public volatile d_2 f;

    public f_2(List<BarcodeFormat> formats, d_2 callback) {
        d.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        a_4.d(d);
        f = callback;
    }

    /** Decodes an ARGB frame, row by row; the code, or null when it holds none. */
    public Result decode(int[] argb, int width, int height) {
        BinaryBitmap frame = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, argb)));
        return a_4.decode(frame);
    }
}

// Stands in for the code scanner library class Decoder (not served; the camera is a device):
// the decoder.
package com.budiyev.android.codescanner;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes frames with ZXing's reader under the hints (POSSIBLE_FORMATS the formats to look for)
 * and reports each code to the decode callback.
 */
public final class Decoder {

    public final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    public final MultiFormatReader reader = new MultiFormatReader();
    public volatile DecodeCallback decodeCallback;

    public Decoder(List<BarcodeFormat> formats, DecodeCallback callback) {
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
        decodeCallback = callback;
    }

    /** Decodes an ARGB frame, row by row; the code, or null when it holds none. */
    public Result decode(int[] argb, int width, int height) {
        BinaryBitmap frame = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, argb)));
        try {
            return reader.decodeWithState(frame);
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}

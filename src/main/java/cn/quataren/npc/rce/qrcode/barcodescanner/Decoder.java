/*
 * Decodes a luminance source with a ZXing Reader after HybridBinarizer binarization, returning
 * null when nothing is found.
 */
package cn.quataren.npc.rce.qrcode.barcodescanner;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 用 ZXing 的 Reader 解一帧；解不出时返回 null。
 */
public class Decoder {
    private final Reader reader;

    public Decoder(Reader reader) {
        this.reader = reader;
    }

    public Result decode(LuminanceSource source) {
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            return null;
        } finally {
            // The reader is reused for every frame, so its state is reset after each attempt,
            // whether it succeeded or failed.
            reader.reset();
        }
    }
}

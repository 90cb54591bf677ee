/*
 * Holds one camera frame and exposes its luminance plane to ZXing.
 */
package cn.quataren.npc.rce.qrcode.barcodescanner;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * 相机的一帧原始数据（YUV，如 NV21；开头 dataWidth*dataHeight 字节是亮度平面）。
 */
public class SourceData {
    private final byte[] data;
    private final int dataWidth;
    private final int dataHeight;

    public SourceData(byte[] data, int dataWidth, int dataHeight) {
        this.data = data;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        // Only the first width*height bytes are read, so they must fit; for example, 640x480 needs
        // at least 307200 bytes.
        if (dataWidth * dataHeight > data.length) {
            throw new IllegalArgumentException("Image data does not match the resolution. "
                    + dataWidth + "x" + dataHeight + " > " + data.length);
        }
    }

    /**
     * 亮度平面，供 ZXing 解码。
     */
    public LuminanceSource createSource() {
        // The crop is the whole frame (left 0, top 0, full size), and false means the image is not
        // mirrored.
        return new PlanarYUVLuminanceSource(data, dataWidth, dataHeight, 0, 0, dataWidth, dataHeight, false);
    }
}

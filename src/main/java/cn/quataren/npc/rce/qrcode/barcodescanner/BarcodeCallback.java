package cn.quataren.npc.rce.qrcode.barcodescanner;

import com.google.zxing.ResultPoint;

import java.util.List;

/**
 * Handler for decoded results and possible result points.
 */
public interface BarcodeCallback {
    /**
     * Handler for a decoded barcode.
     *
     * @param result Barcode result
     */
    void barcodeResult(BarcodeResult result);

    /**
     * Handler for possible result points.
     *
     * @param resultPoints List of ResultPoint
     */
    void possibleResultPoints(List<ResultPoint> resultPoints);
}

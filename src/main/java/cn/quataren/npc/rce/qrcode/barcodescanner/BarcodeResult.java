/*
 * Wraps a ZXing Result so scan callbacks pass one type; getText returns the decoded text.
 */
package cn.quataren.npc.rce.qrcode.barcodescanner;

import com.google.zxing.Result;

/**
 * 一次扫码的结果。
 */
public class BarcodeResult {
    private final Result result;

    public BarcodeResult(Result result) {
        this.result = result;
    }

    public String getText() {
        return result.getText();
    }
}

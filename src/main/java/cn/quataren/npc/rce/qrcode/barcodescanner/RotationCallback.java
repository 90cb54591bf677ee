/*
 * Callback notified with the new rotation value when rotation changes.
 */
package cn.quataren.npc.rce.qrcode.barcodescanner;

public interface RotationCallback {
    void onRotationChanged(int rotation);
}

package cn.quataren.npc.rce.qrcode.barcodescanner.camera;

import cn.quataren.npc.rce.qrcode.barcodescanner.SourceData;

/**
 * Callback for preview frames and related events.
 */
public interface PreviewCallback {
    /**
     * Callback for every frame previewed by the camera.
     *
     * @param sourceData the source data for the frame.
     */
    void onPreview(SourceData sourceData);

    /**
     * Called when there's a problem getting the camera preview frames.
     *
     * @param error the Exception representing the error.
     */
    void onPreviewError(Exception error);
}

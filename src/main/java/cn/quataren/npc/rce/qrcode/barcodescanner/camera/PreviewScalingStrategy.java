/*
 * Base for choosing a preview size: getBestPreviewSize scores each candidate with getScore and
 * keeps the highest; subclasses may override getScore and must implement scalePreview.
 */
package cn.quataren.npc.rce.qrcode.barcodescanner.camera;

import android.graphics.Rect;

import cn.quataren.npc.rce.qrcode.barcodescanner.Size;

import java.util.List;

/**
 * 选择相机预览尺寸，并决定预览画面在取景框里的位置。
 */
public abstract class PreviewScalingStrategy {

    /**
     * 分数越高越合适，0 表示不可用。
     */
    protected float getScore(Size size, Size desired) {
        // Every size gets the same base score, so without an override the first candidate wins.
        return 0.5f;
    }

    public abstract Rect scalePreview(Size previewSize, Size viewfinderSize);

    /**
     * 分数最高的预览尺寸；没有可选尺寸时返回 null。
     */
    public Size getBestPreviewSize(List<Size> sizes, Size desired) {
        Size best = null;
        float bestScore = 0f;
        for (Size size : sizes) {
            float score = getScore(size, desired);
            // The first candidate is accepted whatever its score, so a non-empty list never gives
            // null. Strict > keeps the earlier size on ties.
            if (best == null || score > bestScore) {
                best = size;
                bestScore = score;
            }
        }
        return best;
    }
}

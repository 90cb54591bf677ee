/*
 * Preview scaling that ignores aspect ratio: scalePreview fills the whole viewfinder rectangle,
 * and getScore ranks candidate preview sizes by closeness in size and shape to the desired size.
 */
package cn.quataren.npc.rce.qrcode.barcodescanner.camera;

import android.graphics.Rect;

import cn.quataren.npc.rce.qrcode.barcodescanner.Size;

/**
 * Stretches the preview to fill the whole viewfinder.
 */
public class FitXYStrategy extends PreviewScalingStrategy {
    private static final String TAG = FitXYStrategy.class.getSimpleName();

    private static float absRatio(float r) {
        if (r < 1) {
            return 1f / r;
        }

        return r;
    }

    @Override
    protected float getScore(Size size, Size desired) {
        if (size.width <= 0 || size.height <= 0) {
            return 0f;
        }

        float widthScore = absRatio(size.width * 1f / desired.width);
        float heightScore = absRatio(size.height * 1f / desired.height);
        float scaleScore =  1f / widthScore / heightScore;

        float imageRatio = size.width * 1f / size.height;
        float desiredRatio = desired.width * 1f / desired.height;
        float distortion = absRatio(imageRatio / desiredRatio);
        // Aspect mismatch is penalised by its cube, so shape outweighs scale: a size twice as wide
        // as desired gets scale factor 1/2 but distortion factor 1/8, scoring 1/16 overall.
        float distortionScore = 1f / distortion / distortion / distortion;

        return scaleScore * distortionScore;
    }

    @Override
    public Rect scalePreview(Size previewSize, Size viewfinderSize) {
        return new Rect(0, 0, viewfinderSize.width, viewfinderSize.height);
    }
}

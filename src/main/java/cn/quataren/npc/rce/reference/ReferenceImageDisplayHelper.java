/*
 * Shows an image at the view's full width, with a height that follows the image's own aspect ratio
 * and is capped at the view's max height. displayImageAlmostFully first loads the bitmap to learn
 * its size. displayImage then sets a one-shot layout listener and starts the actual display. When
 * layout runs, resetViewHeight multiplies the measured width by the ratio and setHeight applies
 * the result.
 */
package cn.quataren.npc.rce.reference;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import io.rong.common.RLog;
import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.listener.SimpleImageLoadingListener;

public class ReferenceImageDisplayHelper {

    private static final String TAG = "REF_IMG_HELPER";
    /**
     * Created on first request and reused afterwards; RGB_565 uses half the memory per pixel of
     * ARGB_8888.
     */
    private static DisplayImageOptions displayImageOptions;

    public static DisplayImageOptions getDisplayImageOptions() {
        if (displayImageOptions == null) {
            displayImageOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return displayImageOptions;
    }

    public static void displayImageAlmostFully(@NonNull Uri imageUri, @NonNull final ImageView imageView) {
        String uri = imageUri.toString();
        ImageLoader.getInstance().loadImage(uri, getDisplayImageOptions(), new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                RLog.d(TAG, "imageUri:" + imageUri);
                if(loadedImage != null) {
                    int imageHeight = loadedImage.getHeight();
                    int imageWidth = loadedImage.getWidth();
                    // A zero width would divide by zero, so such an image is skipped and the view
                    // keeps its size.
                    if(imageWidth == 0) {
                        return;
                    }
                    // The ratio is height over width, e.g. 600 wide by 300 high gives 0.5.
                    float aspectRatio = (float) imageHeight / imageWidth;
                    RLog.d(TAG, "imageWidth:" + imageWidth + ", imageHeight:" + imageHeight + ", aspectRatio:" + aspectRatio);
                    displayImage(imageUri, imageView, aspectRatio);
                }
            }
        });
    }

    private static void displayImage(String imageUri, @NonNull final ImageView imageView, final float aspectRatio) {
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the height is set once, not on every layout pass
                // that the height change triggers.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                resetViewHeight(imageView, aspectRatio);
            }
        });
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(imageUri, imageView);
    }

    private static void resetViewHeight(@NonNull ImageView imageView, float aspectRatio) {
        int width = imageView.getWidth();
        RLog.d(TAG, "width:" + width);
        // E.g. width 1080 with ratio 0.5 gives height 540.
        int height = Math.round(width * aspectRatio);
        setHeight(imageView, height);
    }

    private static void setHeight(@NonNull ImageView imageView, int height) {
        int maxHeight = imageView.getMaxHeight();
        RLog.d(TAG, "height:" + height + ", maxHeight:" + maxHeight);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is capped at getMaxHeight: with a max of 800, a computed 1200 becomes 800.
        layoutParams.height = (height > maxHeight) ? maxHeight : height;
        imageView.setLayoutParams(layoutParams);
    }
}

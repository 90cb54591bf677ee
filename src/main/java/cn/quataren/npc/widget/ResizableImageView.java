/*
 * ImageView that takes the width its parent offers and derives its height from the drawable's
 * aspect ratio; it falls back to normal measuring when there is no drawable or the drawable's
 * width is unknown.
 */
package cn.quataren.npc.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 宽度铺满，高度按图片宽高比缩放的ImageView（用于图片预览）。
 */
public class ResizableImageView extends AppCompatImageView {

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Float math, then rounded up: a width of 1080 with an 800x600 image gives
            // ceil(1080*600/800) = 810.
            int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

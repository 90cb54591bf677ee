// Stand-in for BadgeView (q.rorbin.badgeview.QBadgeView), which no registry serves: bound to a
// target, it draws over the target's corner a badge with the number (99+ above 99), a plain dot
// for a negative number, or nothing for 0.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

public class QBadgeView extends View implements Badge {

    private int mBadgeNumber;
    private String mBadgeText;
    private int mBadgeGravity = Gravity.END | Gravity.TOP;
    private float mTextSize;
    private float mPadding;
    private float mOffsetX;
    private float mOffsetY;
    private boolean mShowShadow = true;
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBadgeRect = new RectF();
    private View mTarget;

    private final Drawable mBadgeDrawable = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            drawBadge(canvas, getBounds().width(), getBounds().height());
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    private final OnLayoutChangeListener mLayoutListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            mBadgeDrawable.setBounds(0, 0, right - left, bottom - top);
        }
    };

    public QBadgeView(Context context) {
        super(context);
        mBackgroundPaint.setColor(0xFFE84E40);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextSize = dp(11);
        mPadding = dp(5);
        mOffsetX = dp(1);
        mOffsetY = dp(1);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /**
     * The badge is drawn in the target's overlay, over its own bounds, so the target stays where
     * it is in its parent.
     */
    @Override
    public Badge bindTarget(final View targetView) {
        if (mTarget != null) {
            mTarget.getOverlay().remove(mBadgeDrawable);
            mTarget.removeOnLayoutChangeListener(mLayoutListener);
        }
        mTarget = targetView;
        mBadgeDrawable.setBounds(0, 0, targetView.getWidth(), targetView.getHeight());
        // The library instead puts a container in the target's place in its parent, holding both
        // the target and the badge view. This class never adds the badge view itself to any
        // layout.
        targetView.getOverlay().add(mBadgeDrawable);
        targetView.addOnLayoutChangeListener(mLayoutListener);
        return this;
    }

    private void refresh() {
        mBadgeDrawable.invalidateSelf();
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        mBadgeNumber = badgeNum;
        if (badgeNum < 0) {
            mBadgeText = "";
        } else if (badgeNum > 99) {
            mBadgeText = "99+";
        } else if (badgeNum > 0) {
            mBadgeText = String.valueOf(badgeNum);
        } else {
            mBadgeText = null;
        }
        refresh();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return mBadgeNumber;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isDpValue) {
        mTextSize = isDpValue ? dp(size) : size;
        refresh();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        mShowShadow = showShadow;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        refresh();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        mPadding = isDpValue ? dp(padding) : padding;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        // Any gravity is accepted here. The library rejects, with an exception, any gravity other
        // than its supported corner, edge and centre combinations.
        mBadgeGravity = gravity;
        refresh();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? dp(offsetX) : offsetX;
        mOffsetY = isDpValue ? dp(offsetY) : offsetY;
        refresh();
        return this;
    }

    private void drawBadge(Canvas canvas, int areaWidth, int areaHeight) {
        if (mBadgeText == null) {
            return;
        }
        mTextPaint.setTextSize(mTextSize);
        float height = mBadgeText.isEmpty() ? mPadding * 2 : mTextSize + mPadding * 2;
        float width = mBadgeText.isEmpty() ? height : Math.max(height, mTextPaint.measureText(mBadgeText) + mPadding * 2);
        int horizontal = Gravity.getAbsoluteGravity(mBadgeGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = mBadgeGravity & Gravity.VERTICAL_GRAVITY_MASK;
        float left = horizontal == Gravity.LEFT ? mOffsetX
                : horizontal == Gravity.CENTER_HORIZONTAL ? (areaWidth - width) / 2
                : areaWidth - width - mOffsetX;
        float top = vertical == Gravity.TOP ? mOffsetY
                : vertical == Gravity.CENTER_VERTICAL ? (areaHeight - height) / 2
                : areaHeight - height - mOffsetY;
        mBadgeRect.set(left, top, left + width, top + height);
        if (mShowShadow) {
            mBackgroundPaint.setShadowLayer(dp(1), 0, dp(1), 0x33000000);
        } else {
            mBackgroundPaint.clearShadowLayer();
        }
        canvas.drawRoundRect(mBadgeRect, height / 2, height / 2, mBackgroundPaint);
        if (!mBadgeText.isEmpty()) {
            float baseline = mBadgeRect.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(mBadgeText, mBadgeRect.centerX(), baseline, mTextPaint);
        }
    }
}

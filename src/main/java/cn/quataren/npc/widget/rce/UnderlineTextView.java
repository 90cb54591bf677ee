/*
 * A text view that, after its normal drawing, paints a 2dp bar across the full width of its bottom
 * edge while setUnderlineVisibility holds VISIBLE. INVISIBLE and GONE both leave the bar off, and
 * GONE is the starting state.
 */
package cn.quataren.npc.widget.rce;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 搜索页的分类标签：选中时文字下方画一条蓝色下划线
 */
public class UnderlineTextView extends AppCompatTextView {

    private int underlineVisibility = View.GONE;
    private Paint paint = new Paint();

    public UnderlineTextView(Context context) {
        super(context);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnderlineVisibility(int visibility) {
        underlineVisibility = visibility;
        // Redraws so the bar appears or disappears at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (underlineVisibility == View.VISIBLE) {
            float height = 2 * getResources().getDisplayMetrics().density;
            paint.setColor(Color.parseColor("#0099FF"));
            canvas.drawRect(0, getHeight() - height, getWidth(), getHeight(), paint);
        }
    }
}

/*
 * Draws a vertical letter index and turns touches into letter selections. The view's height is
 * split into equal slots, one per entry of letters. onDraw paints each entry centred in its slot,
 * and onTouchEvent maps the touch Y to the same slot, highlights it through choose, reports it to
 * the listener and mirrors it in the optional overlay TextView.
 */
package cn.quataren.npc.widget.rce;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 右侧字母索引栏：按下或滑过某个字母时回调该字母，并在setTextView给的TextView里放大显示
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * 27 entries by default, A to Z followed by #; subclasses may change the list, and an empty
     * list turns off both drawing and touch handling.
     */
    protected List<String> letters = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index of the highlighted slot, or -1 when nothing is pressed.
     */
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        int width = getWidth();
        float singleHeight = (float) getHeight() / letters.size();
        // Text is capped at 12sp and at 80% of a slot: a 540 px tall bar gives 27 slots of 20 px,
        // so text is at most 16 px.
        paint.setTextSize(Math.min(singleHeight * 0.8f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics())));
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#0095EB") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            String letter = letters.get(i);
            float x = width / 2f - paint.measureText(letter) / 2;
            // ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down far enough to centre the glyphs in the slot.
            float y = singleHeight * i + singleHeight / 2 - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(letter, x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        // Same slot arithmetic as onDraw: y 100 in a 540 px bar with 27 letters gives 5, the
        // letter F. Truncation toward zero maps slightly negative y to 0, while indexes at or past
        // size, from dragging below the bar, fail the range check below.
        int index = (int) (event.getY() / getHeight() * letters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling clears the highlight and hides the overlay without
                // reporting a letter.
                choose = -1;
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Fires only when the slot changes, so sliding within one letter does not repeat
                // the callback.
                if (index != choose && index >= 0 && index < letters.size()) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letters.get(index));
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(letters.get(index));
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = index;
                    invalidate();
                }
                break;
        }
        // Returning true consumes the gesture, so the following MOVE and UP events keep arriving
        // here.
        return true;
    }
}

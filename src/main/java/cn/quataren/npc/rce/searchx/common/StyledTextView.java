/*
 * A TextView that colors one character range of its text to highlight a search keyword. The
 * three-argument form falls back to the rce_search_highlight color resource.
 */
package cn.quataren.npc.rce.searchx.common;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.quataren.npc.R;

public class StyledTextView extends TextView {

    public StyledTextView(Context context) {
        super(context);
    }

    public StyledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyledTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 高亮搜索内容
     */
    public void setTextAndStyle(CharSequence text, @ColorRes int color, int start, int end) {

        // Null or empty text sets nothing, so the view keeps whatever it showed before.
        if (!TextUtils.isEmpty(text)) {
            Context context = getContext();
            ForegroundColorSpan foreSpan = new ForegroundColorSpan(ContextCompat.getColor(context, color));
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            // A range past the end of the text would make setSpan throw, so the text is shown
            // uncolored instead.
            if(start>text.length() || end>text.length()){
                setText(text);
                return;
            }
            // A negative bound, such as -1 from a failed indexOf, shows the text without a
            // highlight. For "hello world" with 6 and 11, "world" is colored.
            if(start>=0 && end>=0){
                spannableStringBuilder.setSpan(foreSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setText(spannableStringBuilder);
        }

    }

    /**
     * 普通文字，关键字高亮
     */
    public void setTextAndStyle(CharSequence text, int start, int end) {
        setTextAndStyle(text, R.color.rce_search_highlight, start, end);
    }
}

/*
 * Settings row built in code, with a title taking the spare width on the left and a SwitchButton
 * on the right; its public methods pass state and listeners straight to the switch.
 */
package cn.quataren.npc.widget.rce;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 设置列表的一行：左边标题（布局里的android:text），右边开关
 */
public class ListItemSwitchButton extends LinearLayout {

    private SwitchButton switchButton;

    public ListItemSwitchButton(Context context) {
        this(context, null);
    }

    public ListItemSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16dp truncated to pixels for the left and right, and half that for the top and bottom.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        TextView title = new TextView(context);
        // Only android:text is read, for the title; other layout attributes apply to the row
        // itself.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        title.setText(a.getText(0));
        a.recycle();
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.parseColor("#333333"));
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchButton = new SwitchButton(context);
        addView(switchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCheckedImmediately(boolean checked) {
        switchButton.setCheckedImmediately(checked);
    }

    public boolean isChecked() {
        return switchButton.isChecked();
    }

    public void setSwitchButtonChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        // Both listeners are set on the switch, not on the row, so taps on the title reach neither
        // of them.
        switchButton.setOnCheckedChangeListener(listener);
    }

    /**
     * 点击开关时回调（此时isChecked()已是切换后的状态）
     */
    public void setSwitchButtonClickListener(OnClickListener listener) {
        switchButton.setOnClickListener(listener);
    }
}

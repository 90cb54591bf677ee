/*
 * A CheckBox with an extra setter that can play a short scale-up animation while changing state.
 */
package cn.quataren.npc.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 文件选择列表的勾选框：setChecked(checked, animate)可带缩放动画地切换选中状态。
 */
public class CheckBox extends android.widget.CheckBox {

    private static final long ANIM_DURATION = 150;

    public CheckBox(Context context) {
        super(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The state changes at once; animation only affects how it is shown. The animation runs when
     * checking and when unchecking alike.
     */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
        if (animate) {
            // Jumps to 60% size, then grows back to full size over ANIM_DURATION milliseconds
            // (150).
            setScaleX(0.6f);
            setScaleY(0.6f);
            animate().scaleX(1f).scaleY(1f).setDuration(ANIM_DURATION).start();
        }
    }
}

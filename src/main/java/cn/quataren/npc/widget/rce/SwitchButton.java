/*
 * A Switch whose setCheckedImmediately sets the state and then jumps its drawables to it, so the
 * thumb lands at once without the usual transition; the jump must come after setChecked.
 */
package cn.quataren.npc.widget.rce;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮：点击切换，setCheckedImmediately不带动画直接设置状态
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
        jumpDrawablesToCurrentState();
    }
}

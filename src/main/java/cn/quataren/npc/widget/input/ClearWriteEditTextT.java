/*
 * Subclass of the clear-button input box that adds no behavior, giving the login screen its own
 * class name to use in layouts.
 */
package cn.quataren.npc.widget.input;

import android.content.Context;
import android.util.AttributeSet;

import cn.quataren.npc.widget.rce.ClearWriteEditText;

/**
 * 登录页的带清除按钮输入框，行为与ClearWriteEditText相同
 */
public class ClearWriteEditTextT extends ClearWriteEditText {

    public ClearWriteEditTextT(Context context) {
        super(context);
    }

    public ClearWriteEditTextT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

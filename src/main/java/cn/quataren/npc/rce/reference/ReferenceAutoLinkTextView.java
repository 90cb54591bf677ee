/*
 * TextView subclass that only forwards the four standard View constructors to TextView and adds no
 * behaviour of its own; the four-argument form is marked for API 21, where that super constructor
 * exists.
 */
package cn.quataren.npc.rce.reference;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ReferenceAutoLinkTextView extends TextView {
    public ReferenceAutoLinkTextView(Context context) {
        super(context);
    }

    public ReferenceAutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReferenceAutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ReferenceAutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

/*
 * Binds the six view fields of JianyiDaibiaoEvaluateActivity for ButterKnife and clears them on
 * unbind. It sets no click listeners, since the activity wires its own in initView.
 */
package cn.quataren.npc.ui.activity.jianyi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;

public class JianyiDaibiaoEvaluateActivity_ViewBinding implements Unbinder {
    private JianyiDaibiaoEvaluateActivity target;


    @UiThread
    public JianyiDaibiaoEvaluateActivity_ViewBinding(JianyiDaibiaoEvaluateActivity target) {
        // Uses the window's decor view as the search root, so the content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JianyiDaibiaoEvaluateActivity_ViewBinding(JianyiDaibiaoEvaluateActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view is of another type.
        target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
        target.rbMy = Utils.findRequiredViewAsType(source, R.id.rb_my, "field 'rbMy'", RadioButton.class);
        target.rbJbmy = Utils.findRequiredViewAsType(source, R.id.rb_jbmy, "field 'rbJbmy'", RadioButton.class);
        target.rbBmy = Utils.findRequiredViewAsType(source, R.id.rb_bmy, "field 'rbBmy'", RadioButton.class);
        target.rgEvaluate = Utils.findRequiredViewAsType(source, R.id.rg_evaluate, "field 'rgEvaluate'", RadioGroup.class);
        target.etEvaluate = Utils.findRequiredViewAsType(source, R.id.et_evaluate, "field 'etEvaluate'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JianyiDaibiaoEvaluateActivity target = this.target;
        // Calling unbind twice throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields go back to null so the activity holds no views after unbinding.
        target.commonTop = null;
        target.rbMy = null;
        target.rbJbmy = null;
        target.rbBmy = null;
        target.rgEvaluate = null;
        target.etEvaluate = null;
    }
}

/*
 * Binds YianDaibiaoEvaluateActivity's six view fields to views found by id, and nulls them again
 * in unbind. No click handlers are bound, so unbind only clears fields, and a second call throws
 * IllegalStateException.
 */
package cn.quataren.npc.ui.activity.yian;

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

public class YianDaibiaoEvaluateActivity_ViewBinding implements Unbinder {
  private YianDaibiaoEvaluateActivity target;

  @UiThread
  public YianDaibiaoEvaluateActivity_ViewBinding(YianDaibiaoEvaluateActivity target) {
    // The search starts from the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YianDaibiaoEvaluateActivity_ViewBinding(YianDaibiaoEvaluateActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view's class does not match.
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
    YianDaibiaoEvaluateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTop = null;
    target.rbMy = null;
    target.rbJbmy = null;
    target.rbBmy = null;
    target.rgEvaluate = null;
    target.etEvaluate = null;
  }
}

/*
 * Copies the twelve slot views of FilterViewFourUnit into its fields by id and clears them again
 * on unbind. ButterKnife.bind in the widget's init creates this class with the widget as target
 * and its inflated root as source. Once unbind has run, the object cannot be used again.
 */
package cn.quataren.npc.widget.filterbar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;

public class FilterViewFourUnit_ViewBinding implements Unbinder {
  private FilterViewFourUnit target;

  @UiThread
  public FilterViewFourUnit_ViewBinding(FilterViewFourUnit target) {
    // The single-argument form searches the target's own view tree.
    this(target, target);
  }

  @UiThread
  public FilterViewFourUnit_ViewBinding(FilterViewFourUnit target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message from the given string.
    target.ll_first = Utils.findRequiredViewAsType(source, R.id.ll_first, "field 'll_first'", LinearLayout.class);
    target.tv_first = Utils.findRequiredViewAsType(source, R.id.tv_first, "field 'tv_first'", TextView.class);
    target.iv_first_arrow = Utils.findRequiredViewAsType(source, R.id.iv_first_arrow, "field 'iv_first_arrow'", ImageView.class);
    target.ll_second = Utils.findRequiredViewAsType(source, R.id.ll_second, "field 'll_second'", LinearLayout.class);
    target.tv_second = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'tv_second'", TextView.class);
    target.iv_second_arrow = Utils.findRequiredViewAsType(source, R.id.iv_second_arrow, "field 'iv_second_arrow'", ImageView.class);
    target.ll_third = Utils.findRequiredViewAsType(source, R.id.ll_third, "field 'll_third'", LinearLayout.class);
    target.tv_third = Utils.findRequiredViewAsType(source, R.id.tv_third, "field 'tv_third'", TextView.class);
    target.iv_third_arrow = Utils.findRequiredViewAsType(source, R.id.iv_third_arrow, "field 'iv_third_arrow'", ImageView.class);
    target.ll_four = Utils.findRequiredViewAsType(source, R.id.ll_four, "field 'll_four'", LinearLayout.class);
    target.tv_four = Utils.findRequiredViewAsType(source, R.id.tv_four, "field 'tv_four'", TextView.class);
    target.iv_four_arrow = Utils.findRequiredViewAsType(source, R.id.iv_four_arrow, "field 'iv_four_arrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields, so a second unbind throws IllegalStateException
    // instead of running again; overrides must call super because of @CallSuper.
    FilterViewFourUnit target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the twelve bound fields are nulled; the popup, its ListView and the listeners held by
    // the widget are left as they are.
    target.ll_first = null;
    target.tv_first = null;
    target.iv_first_arrow = null;
    target.ll_second = null;
    target.tv_second = null;
    target.iv_second_arrow = null;
    target.ll_third = null;
    target.tv_third = null;
    target.iv_third_arrow = null;
    target.ll_four = null;
    target.tv_four = null;
    target.iv_four_arrow = null;
  }
}

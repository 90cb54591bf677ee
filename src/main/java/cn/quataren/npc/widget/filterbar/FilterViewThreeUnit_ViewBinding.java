/*
 * Fills the nine tab views of FilterViewThreeUnit by id and clears them again.
 * ButterKnife.bind(this, view) in the widget's init builds this class with the widget as target
 * and its inflated root as source. Each lookup throws when the id is missing or the view is of
 * another type. unbind nulls the same fields and drops the target, so a second call throws.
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

public class FilterViewThreeUnit_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is caught.
   */
  private FilterViewThreeUnit target;

  @UiThread
  public FilterViewThreeUnit_ViewBinding(FilterViewThreeUnit target) {
    // With no separate root, the ids are looked up inside the widget itself.
    this(target, target);
  }

  @UiThread
  public FilterViewThreeUnit_ViewBinding(FilterViewThreeUnit target, View source) {
    this.target = target;

    // The text names the field in the error raised when the view is absent or of the wrong class.
    target.ll_first = Utils.findRequiredViewAsType(source, R.id.ll_first, "field 'll_first'", LinearLayout.class);
    target.tv_first = Utils.findRequiredViewAsType(source, R.id.tv_first, "field 'tv_first'", TextView.class);
    target.iv_first_arrow = Utils.findRequiredViewAsType(source, R.id.iv_first_arrow, "field 'iv_first_arrow'", ImageView.class);
    target.ll_second = Utils.findRequiredViewAsType(source, R.id.ll_second, "field 'll_second'", LinearLayout.class);
    target.tv_second = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'tv_second'", TextView.class);
    target.iv_second_arrow = Utils.findRequiredViewAsType(source, R.id.iv_second_arrow, "field 'iv_second_arrow'", ImageView.class);
    target.ll_third = Utils.findRequiredViewAsType(source, R.id.ll_third, "field 'll_third'", LinearLayout.class);
    target.tv_third = Utils.findRequiredViewAsType(source, R.id.tv_third, "field 'tv_third'", TextView.class);
    target.iv_third_arrow = Utils.findRequiredViewAsType(source, R.id.iv_third_arrow, "field 'iv_third_arrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterViewThreeUnit target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail at the check above.
    this.target = null;

    target.ll_first = null;
    target.tv_first = null;
    target.iv_first_arrow = null;
    target.ll_second = null;
    target.tv_second = null;
    target.iv_second_arrow = null;
    target.ll_third = null;
    target.tv_third = null;
    target.iv_third_arrow = null;
  }
}

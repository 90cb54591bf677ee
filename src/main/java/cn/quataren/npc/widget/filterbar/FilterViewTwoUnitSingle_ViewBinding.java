/*
 * Connects the six view fields of FilterViewTwoUnitSingle to the views with matching ids, and
 * clears them again. The constructor looks up each id under source and casts it, throwing if a
 * view is absent or of another type. unbind nulls the fields and works once per binding.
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

public class FilterViewTwoUnitSingle_ViewBinding implements Unbinder {
  private FilterViewTwoUnitSingle target;

  @UiThread
  public FilterViewTwoUnitSingle_ViewBinding(FilterViewTwoUnitSingle target) {
    // Searches the target itself, as init does, since its inflate call with this as root returns
    // the view itself.
    this(target, target);
  }

  @UiThread
  public FilterViewTwoUnitSingle_ViewBinding(FilterViewTwoUnitSingle target, View source) {
    this.target = target;

    target.ll_first = Utils.findRequiredViewAsType(source, R.id.ll_first, "field 'll_first'", LinearLayout.class);
    target.tv_first = Utils.findRequiredViewAsType(source, R.id.tv_first, "field 'tv_first'", TextView.class);
    target.iv_first_arrow = Utils.findRequiredViewAsType(source, R.id.iv_first_arrow, "field 'iv_first_arrow'", ImageView.class);
    target.ll_second = Utils.findRequiredViewAsType(source, R.id.ll_second, "field 'll_second'", LinearLayout.class);
    target.tv_second = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'tv_second'", TextView.class);
    target.iv_second_arrow = Utils.findRequiredViewAsType(source, R.id.iv_second_arrow, "field 'iv_second_arrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterViewTwoUnitSingle target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call fail at the check above.
    this.target = null;

    target.ll_first = null;
    target.tv_first = null;
    target.iv_first_arrow = null;
    target.ll_second = null;
    target.tv_second = null;
    target.iv_second_arrow = null;
  }
}

/*
 * Binds CommonWebViewActivity's top bar and content frame to their views by id, on top of the base
 * class's bindings, and clears them again on unbind. The one-argument constructor searches the
 * window's decor view. unbind may run only once, and it releases this class's fields before
 * delegating to the base class.
 */
package cn.quataren.npc.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.ui.activity.base.BaseWebViewActivity_ViewBinding;
import cn.quataren.npc.widget.CommonTopBar;

public class CommonWebViewActivity_ViewBinding extends BaseWebViewActivity_ViewBinding {
  private CommonWebViewActivity target;

  @UiThread
  public CommonWebViewActivity_ViewBinding(CommonWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonWebViewActivity_ViewBinding(CommonWebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails, naming the field, if the id is missing from the layout or the
    // view has another type.
    target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
  }

  @Override
  public void unbind() {
    CommonWebViewActivity target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlContent = null;
    target.commonTop = null;

    super.unbind();
  }
}

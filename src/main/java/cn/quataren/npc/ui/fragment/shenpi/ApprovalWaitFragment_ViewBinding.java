/*
 * Fills ApprovalWaitFragment's refresh layout, list and content frame fields from views in the
 * source view, and clears them again in unbind(). Construct first; unbind() then works exactly
 * once.
 */
package cn.quataren.npc.ui.fragment.shenpi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the views and click handlers of ApprovalWaitFragment and clears them again in unbind().
 */
public class ApprovalWaitFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind() so the same fragment's fields can be cleared; null afterwards.
   */
  private ApprovalWaitFragment target;

  @UiThread
  public ApprovalWaitFragment_ViewBinding(final ApprovalWaitFragment target, View source) {
    this.target = target;

    // Throws when R.id.refreshLayout is absent or is not a SmartRefreshLayout; the "field '...'"
    // text names the field in that error.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApprovalWaitFragment target = this.target;
    // Repeated unbind() calls fail here, because the line below has already nulled this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.flContent = null;
  }
}

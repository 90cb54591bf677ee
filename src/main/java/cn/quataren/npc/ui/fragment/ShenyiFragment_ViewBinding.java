/*
 * Binds a list screen's content frame, RecyclerView and SmartRefreshLayout into the fragment's
 * fields, and unbind() nulls them again. With no click handlers, the binding keeps only the
 * target. The required lookups throw at bind time if the layout lacks an id or the widget has the
 * wrong type.
 */
package cn.quataren.npc.ui.fragment;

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
 * Binds the views and click handlers of ShenyiFragment and clears them again in unbind().
 */
public class ShenyiFragment_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind; its null state is how a repeated unbind is detected.
   */
  private ShenyiFragment target;

  @UiThread
  public ShenyiFragment_ViewBinding(final ShenyiFragment target, View source) {
    this.target = target;

    target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // Binding order does not matter here: each field is set independently from the source view.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShenyiFragment target = this.target;
    // Unbinding twice throws rather than nulling fields of a fragment that may have been rebound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these lets the views be collected once the fragment's view hierarchy is destroyed.
    target.mFlContent = null;
    target.recyclerView = null;
    target.refreshLayout = null;
  }
}

/*
 * Binds LvzhijiluActivity's FrameLayout, SmartRefreshLayout and RecyclerView and sends clicks on
 * the departure_leave view to target.add(). Only departureLeaveView holds that view, and unbind()
 * uses it to detach the listener after clearing the three fields.
 */
package cn.quataren.npc.ui.activity.platform;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the views and click handlers of LvzhijiluActivity and clears them again in unbind().
 */
public class LvzhijiluActivity_ViewBinding implements Unbinder {
  private LvzhijiluActivity target;

  /**
   * The only reference to the departure_leave view, kept so unbind() can remove its listener.
   */
  private View departureLeaveView;

  @UiThread
  public LvzhijiluActivity_ViewBinding(LvzhijiluActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LvzhijiluActivity_ViewBinding(final LvzhijiluActivity target, View source) {
    this.target = target;

    View view;
    target.frame_content = Utils.findRequiredViewAsType(source, R.id.frame_content, "field 'frame_content'", FrameLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The click calls add() directly, so the activity must keep a method with that name that this
    // package can reach.
    view = Utils.findRequiredView(source, R.id.departure_leave, "method 'add'");
    departureLeaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LvzhijiluActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frame_content = null;
    target.refreshLayout = null;
    target.recyclerView = null;

    // Removing the listener releases its captured reference to the activity.
    departureLeaveView.setOnClickListener(null);
    departureLeaveView = null;
  }
}

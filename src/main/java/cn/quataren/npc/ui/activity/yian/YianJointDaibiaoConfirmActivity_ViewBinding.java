/*
 * Stores YianJointDaibiaoConfirmActivity's content FrameLayout, RecyclerView and
 * SmartRefreshLayout in its fields, and nulls the three in unbind(). No click handlers are
 * attached.
 */
package cn.quataren.npc.ui.activity.yian;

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
 * Binds the views and click handlers of YianJointDaibiaoConfirmActivity and clears them again in unbind().
 */
public class YianJointDaibiaoConfirmActivity_ViewBinding implements Unbinder {
  /**
   * Set once by the constructor; afterwards null marks the binding as released.
   */
  private YianJointDaibiaoConfirmActivity target;

  /**
   * Searches from the window decor view, so the layout must already be set.
   */
  @UiThread
  public YianJointDaibiaoConfirmActivity_ViewBinding(YianJointDaibiaoConfirmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YianJointDaibiaoConfirmActivity_ViewBinding(final YianJointDaibiaoConfirmActivity target, View source) {
    this.target = target;

    // Any missing id throws IllegalStateException, leaving assigned the fields bound before it.
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  /**
   * Raises IllegalStateException if called again after the first unbind.
   */
  @Override
  @CallSuper
  public void unbind() {
    YianJointDaibiaoConfirmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContent = null;
    target.recyclerView = null;
    target.refreshLayout = null;
  }
}

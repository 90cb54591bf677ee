/*
 * Fills the recyclerView, refreshLayout and frame_content fields of a MeetingDetailListActivity
 * from its layout and nulls them again in unbind(). No click handlers are bound.
 */
package cn.quataren.npc.ui.activity.meeting;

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
 * Binds the views and click handlers of MeetingDetailListActivity and clears them again in unbind().
 */
public class MeetingDetailListActivity_ViewBinding implements Unbinder {
  private MeetingDetailListActivity target;

  @UiThread
  public MeetingDetailListActivity_ViewBinding(MeetingDetailListActivity target) {
    // Searches the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeetingDetailListActivity_ViewBinding(final MeetingDetailListActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // frame_content is looked up by R.id.frame_content and must be a FrameLayout, or binding
    // throws IllegalStateException.
    target.frame_content = Utils.findRequiredViewAsType(source, R.id.frame_content, "field 'frame_content'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingDetailListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind() throws here because target is already null, so the fields are cleared only
    // once.
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.frame_content = null;
  }
}

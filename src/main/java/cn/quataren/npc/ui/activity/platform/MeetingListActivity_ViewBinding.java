/*
 * Finds the SmartRefreshLayout and RecyclerView of MeetingListActivity under a root view, assigns
 * them to its fields and sets them to null in unbind(). No click handlers are bound.
 */
package cn.quataren.npc.ui.activity.platform;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the views and click handlers of MeetingListActivity and clears them again in unbind().
 */
public class MeetingListActivity_ViewBinding implements Unbinder {
  private MeetingListActivity target;

  @UiThread
  public MeetingListActivity_ViewBinding(MeetingListActivity target) {
    // Uses the window's decor view as the root, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeetingListActivity_ViewBinding(final MeetingListActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the field if either id is missing or has the wrong view
    // type.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingListActivity target = this.target;
    // target is cleared first, so calling unbind() twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
  }
}

/*
 * Finds the SmartRefreshLayout and RecyclerView of MeetingThemeListActivity by id, stores them in
 * its fields and sets them to null again in unbind(). No click handlers are bound.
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
 * Binds the views and click handlers of MeetingThemeListActivity and clears them again in unbind().
 */
public class MeetingThemeListActivity_ViewBinding implements Unbinder {
  private MeetingThemeListActivity target;

  @UiThread
  public MeetingThemeListActivity_ViewBinding(MeetingThemeListActivity target) {
    // The decor view is searched, so the activity's layout must be in place before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeetingThemeListActivity_ViewBinding(final MeetingThemeListActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type throws IllegalStateException that names the field.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingThemeListActivity target = this.target;
    // Because target is cleared first, a second unbind() fails here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
  }
}

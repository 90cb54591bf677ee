/*
 * Assigns LvzhihdActivity's FrameLayout, SmartRefreshLayout and RecyclerView from the layout and
 * sets them to null in unbind(). No click handlers are attached, so unbind() only clears the
 * fields.
 */
package cn.quataren.npc.ui.activity.platform;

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
 * Binds the views and click handlers of LvzhihdActivity and clears them again in unbind().
 */
public class LvzhihdActivity_ViewBinding implements Unbinder {
  private LvzhihdActivity target;

  @UiThread
  public LvzhihdActivity_ViewBinding(LvzhihdActivity target) {
    // Searching from the decor view needs the activity's layout to be set already, or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LvzhihdActivity_ViewBinding(final LvzhihdActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if its id is missing or the view
    // has another type.
    target.frame_content = Utils.findRequiredViewAsType(source, R.id.frame_content, "field 'frame_content'", FrameLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LvzhihdActivity target = this.target;
    // Clearing target first makes a second unbind() throw IllegalStateException instead of
    // repeating silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frame_content = null;
    target.refreshLayout = null;
    target.recyclerView = null;
  }
}

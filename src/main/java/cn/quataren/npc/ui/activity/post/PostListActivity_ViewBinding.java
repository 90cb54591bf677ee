/*
 * Fills the five view fields of PostListActivity by id: the top bar, the list, the content frame,
 * the SmartRefreshLayout and a FilterViewTwoUnitSingle filter bar. unbind() nulls the same five
 * fields, and no click handlers are attached here.
 */
package cn.quataren.npc.ui.activity.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;
import cn.quataren.npc.widget.filterbar.FilterViewTwoUnitSingle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the views and click handlers of PostListActivity and clears them again in unbind().
 */
public class PostListActivity_ViewBinding implements Unbinder {
  private PostListActivity target;

  /**
   * Uses the window decor view as the search root, so it only works once the content view is set.
   */
  @UiThread
  public PostListActivity_ViewBinding(PostListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. An absent id, or a view of another type, throws
   * IllegalStateException with the quoted field text in the message.
   */
  @UiThread
  public PostListActivity_ViewBinding(final PostListActivity target, View source) {
    this.target = target;

    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.fv_top_filter = Utils.findRequiredViewAsType(source, R.id.fv_top_filter, "field 'fv_top_filter'", FilterViewTwoUnitSingle.class);
  }

  /**
   * target doubles as the bound flag: it is cleared first, so a second call fails instead of
   * silently doing nothing.
   */
  @Override
  @CallSuper
  public void unbind() {
    PostListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTop = null;
    target.recyclerView = null;
    target.flContent = null;
    target.refreshLayout = null;
    target.fv_top_filter = null;
  }
}

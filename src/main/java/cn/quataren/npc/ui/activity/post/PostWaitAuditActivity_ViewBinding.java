/*
 * Resolves the top bar, RecyclerView, content FrameLayout and SmartRefreshLayout of
 * PostWaitAuditActivity by id into its fields, and nulls the same four fields on unbind(). No
 * listeners are set.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the views and click handlers of PostWaitAuditActivity and clears them again in unbind().
 */
public class PostWaitAuditActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind() reads and clears it to detect a repeated call.
   */
  private PostWaitAuditActivity target;

  /**
   * Binds against the decor view, so call it after setContentView.
   */
  @UiThread
  public PostWaitAuditActivity_ViewBinding(PostWaitAuditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostWaitAuditActivity_ViewBinding(final PostWaitAuditActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent from source or the view is not
    // of the requested class.
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostWaitAuditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTop = null;
    target.recyclerView = null;
    target.flContent = null;
    target.refreshLayout = null;
  }
}

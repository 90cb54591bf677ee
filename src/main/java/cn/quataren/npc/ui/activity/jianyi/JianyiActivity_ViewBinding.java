/*
 * Looks up seven views of a JianyiActivity layout and stores each in the matching activity field:
 * a FrameLayout, an ImageView, three TextViews, a RecyclerView and a SmartRefreshLayout. unbind()
 * nulls all seven. No click listeners are attached here; ivBack, tvAdd and tvOperate are only
 * stored as fields.
 */
package cn.quataren.npc.ui.activity.jianyi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the views and click handlers of JianyiActivity and clears them again in unbind().
 */
public class JianyiActivity_ViewBinding implements Unbinder {
  private JianyiActivity target;

  @UiThread
  public JianyiActivity_ViewBinding(JianyiActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JianyiActivity_ViewBinding(final JianyiActivity target, View source) {
    this.target = target;

    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Each lookup throws IllegalStateException naming the field if its id is absent or the view
    // has another type, so binding fails at once instead of leaving a null field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", TextView.class);
    target.tvOperate = Utils.findRequiredViewAsType(source, R.id.tv_operate, "field 'tvOperate'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JianyiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContent = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.tvAdd = null;
    target.tvOperate = null;
    target.recyclerView = null;
    target.refreshLayout = null;
  }
}

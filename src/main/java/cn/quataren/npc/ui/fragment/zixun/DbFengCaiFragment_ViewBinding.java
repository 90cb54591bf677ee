/*
 * Looks up the refresh layout, list and content frame under source and assigns them to
 * DbFengCaiFragment, storing the frame in mFlContent. unbind() reverses this and may run only
 * once.
 */
package cn.quataren.npc.ui.fragment.zixun;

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
 * Binds the views and click handlers of DbFengCaiFragment and clears them again in unbind().
 */
public class DbFengCaiFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind(); the null state is what makes unbinding one-shot.
   */
  private DbFengCaiFragment target;

  @UiThread
  public DbFengCaiFragment_ViewBinding(final DbFengCaiFragment target, View source) {
    this.target = target;

    // A missing id or a view of another class makes this throw, with the quoted field name in the
    // message.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DbFengCaiFragment target = this.target;
    // Guards against double unbinding: a cleared binding throws IllegalStateException instead of
    // silently nulling fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.mFlContent = null;
  }
}

/*
 * Assigns QingjiaActivity's RecyclerView, SmartRefreshLayout and FrameLayout from the view tree
 * and sets all three to null in unbind(). No click handlers are bound.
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
 * Binds the views and click handlers of QingjiaActivity and clears them again in unbind().
 */
public class QingjiaActivity_ViewBinding implements Unbinder {
  private QingjiaActivity target;

  @UiThread
  public QingjiaActivity_ViewBinding(QingjiaActivity target) {
    // Binding from the decor view needs the activity's content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QingjiaActivity_ViewBinding(final QingjiaActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // The field mFlContent comes from id fl_content, and the error message on a failed lookup uses
    // the field name.
    target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QingjiaActivity target = this.target;
    // target is set to null before the fields, so a repeated unbind() throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.mFlContent = null;
  }
}

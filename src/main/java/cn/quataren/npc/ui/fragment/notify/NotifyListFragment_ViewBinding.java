/*
 * Binds the notification list's refresh layout, RecyclerView and content frame into
 * NotifyListFragment's fields, and nulls them in unbind(). There are no click bindings, so the
 * target parameter need not be final and no views are retained here. Every lookup is required, so
 * a layout missing one of these ids fails at bind time.
 */
package cn.quataren.npc.ui.fragment.notify;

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
 * Binds the views of NotifyListFragment (and of its subclasses, which ButterKnife finds through
 * the superclass) and clears them again in unbind().
 */
public class NotifyListFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between binding and unbinding.
   */
  private NotifyListFragment target;

  @UiThread
  public NotifyListFragment_ViewBinding(NotifyListFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // flContent is the frame into which the fragment later injects its StateView, so it must exist
    // in every layout using this binding.
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotifyListFragment target = this.target;
    // A repeated unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, the fragment's finishLoad skips refreshLayout.
    target.refreshLayout = null;
    target.recyclerView = null;
    target.flContent = null;
  }
}

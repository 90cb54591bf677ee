/*
 * Stores the top bar and the RecyclerView of a JianyiFilterActivity in its commonTop and
 * recyclerView fields and nulls both on unbind, with no click handling.
 */
package cn.quataren.npc.ui.activity.jianyi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;

/**
 * Binds the views and click handlers of JianyiFilterActivity and clears them again in unbind().
 */
public class JianyiFilterActivity_ViewBinding implements Unbinder {
  private JianyiFilterActivity target;

  @UiThread
  public JianyiFilterActivity_ViewBinding(JianyiFilterActivity target) {
    // The decor view covers the whole window, so the views may sit anywhere in the content layout,
    // which must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JianyiFilterActivity_ViewBinding(final JianyiFilterActivity target, View source) {
    this.target = target;

    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JianyiFilterActivity target = this.target;
    // Once target is null, every later unbind() throws here, so the cleanup runs only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTop = null;
    target.recyclerView = null;
  }
}

/*
 * Stores the top bar, FrameLayout, SmartRefreshLayout and RecyclerView of a
 * PiBanUserChoiceActivity in its fields and clears them on unbind, with no click handling of its
 * own.
 */
package cn.quataren.npc.ui.activity.jianyi;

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
 * Binds the views and click handlers of PiBanUserChoiceActivity and clears them again in unbind().
 */
public class PiBanUserChoiceActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled in unbind(); null means the bindings have been cleared.
   */
  private PiBanUserChoiceActivity target;

  @UiThread
  public PiBanUserChoiceActivity_ViewBinding(PiBanUserChoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PiBanUserChoiceActivity_ViewBinding(final PiBanUserChoiceActivity target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException naming the field when the view is missing,
    // so an incomplete layout fails during binding instead of later.
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PiBanUserChoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields stops the activity from holding on to its views after unbind().
    target.commonTop = null;
    target.flContent = null;
    target.refreshLayout = null;
    target.recyclerView = null;
  }
}

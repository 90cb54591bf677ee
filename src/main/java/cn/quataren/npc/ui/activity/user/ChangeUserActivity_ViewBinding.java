/*
 * Looks up ChangeUserActivity's top bar and RecyclerView by id into its fields, and nulls both in
 * unbind().
 */
package cn.quataren.npc.ui.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;

/**
 * Binds the views and click handlers of ChangeUserActivity and clears them again in unbind().
 */
public class ChangeUserActivity_ViewBinding implements Unbinder {
  private ChangeUserActivity target;

  /**
   * Requires setContentView to have run, since the lookup starts at the decor view.
   */
  @UiThread
  public ChangeUserActivity_ViewBinding(ChangeUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeUserActivity_ViewBinding(final ChangeUserActivity target, View source) {
    this.target = target;

    // Missing or mistyped views throw IllegalStateException instead of leaving a field null.
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  /**
   * Calling this twice throws, because target is null after the first call.
   */
  @Override
  @CallSuper
  public void unbind() {
    ChangeUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTop = null;
    target.recyclerView = null;
  }
}

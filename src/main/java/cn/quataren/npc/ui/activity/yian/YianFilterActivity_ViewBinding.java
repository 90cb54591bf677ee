/*
 * Resolves YianFilterActivity's RecyclerView and top bar into its fields and clears both in
 * unbind(); nothing else is bound.
 */
package cn.quataren.npc.ui.activity.yian;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;

/**
 * Binds the views and click handlers of YianFilterActivity and clears them again in unbind().
 */
public class YianFilterActivity_ViewBinding implements Unbinder {
  private YianFilterActivity target;

  /**
   * The decor view is the lookup root, so this runs only after setContentView.
   */
  @UiThread
  public YianFilterActivity_ViewBinding(YianFilterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YianFilterActivity_ViewBinding(final YianFilterActivity target, View source) {
    this.target = target;

    // A missing or differently typed view throws IllegalStateException with the quoted field
    // description.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
  }

  /**
   * Throws on a repeated call, since target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    YianFilterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.commonTop = null;
  }
}

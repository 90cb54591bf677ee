/*
 * Looks up the RecyclerView and FrameLayout of RelatedTopicsListActivity by id and stores them in
 * the activity's fields, and unbind() sets those fields back to null. The one-argument constructor
 * calls the two-argument one with the window's decor view as the root to search.
 */
package cn.quataren.npc.ui.activity.meeting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;

/**
 * Binds the views and click handlers of RelatedTopicsListActivity and clears them again in unbind().
 */
public class RelatedTopicsListActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind() sets it to null, and that null is how a repeated unbind() is
   * detected.
   */
  private RelatedTopicsListActivity target;

  @UiThread
  public RelatedTopicsListActivity_ViewBinding(RelatedTopicsListActivity target) {
    // The search starts at the decor view, so the activity's layout must already be set, or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RelatedTopicsListActivity_ViewBinding(final RelatedTopicsListActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.frame_content = Utils.findRequiredViewAsType(source, R.id.frame_content, "field 'frame_content'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RelatedTopicsListActivity target = this.target;
    // A second unbind() fails here because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.frame_content = null;
  }
}

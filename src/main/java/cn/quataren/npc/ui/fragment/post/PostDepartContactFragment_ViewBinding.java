/*
 * Binds the post department contact list's RecyclerView into the fragment's recyclerView field,
 * taken from layout id content_depart, and nulls it in unbind(). No listeners are attached, so
 * only the target is tracked.
 */
package cn.quataren.npc.ui.fragment.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;

/**
 * Binds the views and click handlers of PostDepartContactFragment and clears them again in unbind().
 */
public class PostDepartContactFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the binding is already released.
   */
  private PostDepartContactFragment target;

  @UiThread
  public PostDepartContactFragment_ViewBinding(final PostDepartContactFragment target, View source) {
    this.target = target;

    // Fails at bind time if content_depart is absent or is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.content_depart, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostDepartContactFragment target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}

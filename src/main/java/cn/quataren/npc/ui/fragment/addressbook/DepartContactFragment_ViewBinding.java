/*
 * Binds the department contact list's RecyclerView into the fragment's recyclerView field, and
 * clears it in unbind(). The field is filled from the layout id content_depart rather than an id
 * matching its name.
 */
package cn.quataren.npc.ui.fragment.addressbook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;

/**
 * Binds the views and click handlers of DepartContactFragment and clears them again in unbind().
 */
public class DepartContactFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which makes unbind one-shot.
   */
  private DepartContactFragment target;

  @UiThread
  public DepartContactFragment_ViewBinding(final DepartContactFragment target, View source) {
    this.target = target;

    // Throws at bind time if content_depart is missing or is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.content_depart, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DepartContactFragment target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}

/*
 * Looks up the top bar of a ContactActivity's layout, stores it in the activity's commonTop field,
 * and nulls that field again in unbind(). The one-argument constructor searches the window's decor
 * view, so the layout must already be set when it runs.
 */
package cn.quataren.npc.ui.activity.addressbook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;

/**
 * Binds the views and click handlers of ContactActivity and clears them again in unbind().
 */
public class ContactActivity_ViewBinding implements Unbinder {
  private ContactActivity target;

  @UiThread
  public ContactActivity_ViewBinding(ContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactActivity_ViewBinding(final ContactActivity target, View source) {
    this.target = target;

    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactActivity target = this.target;
    // Clearing target before the fields makes any second unbind() fail here instead of running the
    // cleanup again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTop = null;
  }
}

/*
 * Binds the activity's top bar and container fields to views found under a root view, and clears
 * them again on unbind. The one-argument constructor uses the window's decor view as that root.
 * unbind may run only once.
 */
package cn.quataren.npc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;

public class NewsZixunActivity_ViewBinding implements Unbinder {
  private NewsZixunActivity target;

  @UiThread
  public NewsZixunActivity_ViewBinding(NewsZixunActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsZixunActivity_ViewBinding(NewsZixunActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view is not of the given type; the
    // quoted field name appears in that error.
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsZixunActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTop = null;
    target.frameLayout = null;
  }
}

/*
 * Binds PostContactActivity's top bar by id, searching the window's decor view by default. unbind
 * clears the field and drops the target, and a second call throws IllegalStateException.
 */
package cn.quataren.npc.ui.activity.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;

public class PostContactActivity_ViewBinding implements Unbinder {
  private PostContactActivity target;

  @UiThread
  public PostContactActivity_ViewBinding(PostContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostContactActivity_ViewBinding(PostContactActivity target, View source) {
    this.target = target;

    // A required lookup, which throws if R.id.commonTop is missing or is not a CommonTopBar.
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostContactActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTop = null;
  }
}

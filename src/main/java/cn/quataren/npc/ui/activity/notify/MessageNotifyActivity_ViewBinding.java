/*
 * Finds the CommonTopBar with id commonTop under the given root and assigns it to
 * MessageNotifyActivity.commonTop. unbind() sets it back to null and rejects a second call.
 */
package cn.quataren.npc.ui.activity.notify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;

/**
 * Binds the top bar of MessageNotifyActivity. It has no click handlers.
 */
public class MessageNotifyActivity_ViewBinding implements Unbinder {
  private MessageNotifyActivity target;

  @UiThread
  public MessageNotifyActivity_ViewBinding(MessageNotifyActivity target) {
    // The decor view is the search root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageNotifyActivity_ViewBinding(MessageNotifyActivity target, View source) {
    this.target = target;

    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageNotifyActivity target = this.target;
    // target is cleared before the field, so a repeated unbind() throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTop = null;
  }
}

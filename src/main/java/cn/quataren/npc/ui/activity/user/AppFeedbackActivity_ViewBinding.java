/*
 * Stores the top bar and the feedback EditText of AppFeedbackActivity in its fields, and nulls
 * both in unbind(), so reading et_content after unbinding gives null.
 */
package cn.quataren.npc.ui.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;

/**
 * Binds the views and click handlers of AppFeedbackActivity and clears them again in unbind().
 */
public class AppFeedbackActivity_ViewBinding implements Unbinder {
  private AppFeedbackActivity target;

  /**
   * Searches from the decor view, so the layout must be set before this runs.
   */
  @UiThread
  public AppFeedbackActivity_ViewBinding(AppFeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppFeedbackActivity_ViewBinding(final AppFeedbackActivity target, View source) {
    this.target = target;

    // Both views are required; a missing id throws with the quoted field name.
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
  }

  /**
   * Throws IllegalStateException when called a second time.
   */
  @Override
  @CallSuper
  public void unbind() {
    AppFeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTop = null;
    target.et_content = null;
  }
}

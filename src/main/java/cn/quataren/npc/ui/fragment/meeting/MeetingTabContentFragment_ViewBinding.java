/*
 * Binds the meeting tab content fragment's single TextView into tv_content, and nulls it in
 * unbind(). Nothing else is wired, so the binding only tracks the target for the one-shot unbind
 * check.
 */
package cn.quataren.npc.ui.fragment.meeting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;

/**
 * Binds the views and click handlers of MeetingTabContentFragment and clears them again in unbind().
 */
public class MeetingTabContentFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbound; used to detect a repeated unbind.
   */
  private MeetingTabContentFragment target;

  @UiThread
  public MeetingTabContentFragment_ViewBinding(final MeetingTabContentFragment target, View source) {
    this.target = target;

    // Throws at bind time if tv_content is missing or is not a TextView.
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingTabContentFragment target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_content = null;
  }
}

/*
 * Connects RceFragment's annotated fields to views in the inflated layout and routes create-group
 * taps to its onClick; unbind undoes both.
 */
package cn.quataren.npc.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;

public class RceFragment_ViewBinding implements Unbinder {
  private RceFragment target;

  private View view2131296660;

  @UiThread
  public RceFragment_ViewBinding(final RceFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing from the layout, and the message names the
    // field.
    target.mLoginStatusBar = Utils.findRequiredViewAsType(source, R.id.rc_status_login_bar, "field 'mLoginStatusBar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_create_group, "field 'iv_create_group' and method 'onClick'");
    target.iv_create_group = Utils.castView(view, R.id.iv_create_group, "field 'iv_create_group'", ImageView.class);
    view2131296660 = view;
    // The debouncing listener drops a click that arrives right after another, so quick double taps
    // do not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.view_status_bar_hint = Utils.findRequiredView(source, R.id.view_status_bar_hint, "field 'view_status_bar_hint'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RceFragment target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginStatusBar = null;
    target.iv_create_group = null;
    target.view_status_bar_hint = null;

    // Removing the listener stops the view from calling back into the released fragment.
    view2131296660.setOnClickListener(null);
    view2131296660 = null;
  }
}

/*
 * Binds the settings screen's views into SettingActivity fields and wires its click targets, then
 * undoes both in unbind. The constructor looks up each required view by id under the source view
 * and assigns the typed views to the activity. It gives six clickable views a
 * DebouncingOnClickListener that forwards to onLLClick and keeps each of those views in a field so
 * unbind can detach its listener later. unbind clears the activity fields and listeners and may
 * run only once.
 */
package cn.quataren.npc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes a second unbind call fail instead of clearing twice.
   */
  private SettingActivity target;

  /**
   * These view fields exist only so unbind can remove the click listeners. Four of the clicked
   * views have no field on the activity, so these fields are their only references here.
   */
  private View view2131297630;

  private View view2131296756;

  private View view2131296807;

  private View view2131296809;

  private View view2131296808;

  private View view2131296811;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description is used in the exception message if the id is missing or the view has
    // the wrong type.
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_setting_size, "field 'tvSize'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_setting_version, "field 'tvVersion'", TextView.class);
    // One lookup serves both the field assignment and the click binding that follow.
    view = Utils.findRequiredView(source, R.id.tv_login_out, "field 'tvLoginOut' and method 'onLLClick'");
    target.tvLoginOut = Utils.castView(view, R.id.tv_login_out, "field 'tvLoginOut'", TextView.class);
    view2131297630 = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before clicks are
    // re-enabled on the main thread, which guards against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every bound view calls the same onLLClick, so the activity must tell them apart by the
        // view it receives.
        target.onLLClick(p0);
      }
    });
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    view = Utils.findRequiredView(source, R.id.ll_change_identify, "field 'll_change_identify' and method 'onLLClick'");
    target.ll_change_identify = Utils.castView(view, R.id.ll_change_identify, "field 'll_change_identify'", LinearLayout.class);
    view2131296756 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLLClick(p0);
      }
    });
    target.tv_identify = Utils.findRequiredViewAsType(source, R.id.tv_identify, "field 'tv_identify'", TextView.class);
    // This view only gets a click handler and no activity field, so its description names only the
    // method.
    view = Utils.findRequiredView(source, R.id.ll_setting_change_pwd, "method 'onLLClick'");
    view2131296807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLLClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_feedback, "method 'onLLClick'");
    view2131296809 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLLClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_clear, "method 'onLLClick'");
    view2131296808 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLLClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_update, "method 'onLLClick'");
    view2131296811 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLLClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so a repeated unbind call reaches the guard above.
    this.target = null;

    target.tvSize = null;
    target.tvVersion = null;
    target.tvLoginOut = null;
    target.commonTop = null;
    target.ll_change_identify = null;
    target.tv_identify = null;

    // The anonymous listeners capture the activity, so removing them and dropping the view
    // references keeps the views from holding the activity after unbind.
    view2131297630.setOnClickListener(null);
    view2131297630 = null;
    view2131296756.setOnClickListener(null);
    view2131296756 = null;
    view2131296807.setOnClickListener(null);
    view2131296807 = null;
    view2131296809.setOnClickListener(null);
    view2131296809 = null;
    view2131296808.setOnClickListener(null);
    view2131296808 = null;
    view2131296811.setOnClickListener(null);
    view2131296811 = null;
  }
}

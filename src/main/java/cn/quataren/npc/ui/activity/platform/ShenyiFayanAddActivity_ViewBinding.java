/*
 * Links ShenyiFayanAddActivity's views and click handlers to a view tree, and undoes this in
 * unbind. The one-argument constructor uses the window's decor view as that tree. Three views get
 * DebouncingOnClickListener handlers that call clickname, tv_yiti and add_fayan. Each clicked view
 * is kept in a field so unbind can remove its listener. unbind may run only once.
 */
package cn.quataren.npc.ui.activity.platform;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;

public class ShenyiFayanAddActivity_ViewBinding implements Unbinder {
  private ShenyiFayanAddActivity target;

  /**
   * This field and the two below hold the three clicked views, so that unbind can remove their
   * listeners.
   */
  private View view2131297639;

  private View view2131297731;

  private View view2131297543;

  @UiThread
  public ShenyiFayanAddActivity_ViewBinding(ShenyiFayanAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShenyiFayanAddActivity_ViewBinding(final ShenyiFayanAddActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with the quoted description if the id is missing or the view is of
    // the wrong type.
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'tv_name' and method 'clickname'");
    target.tv_name = Utils.castView(view, R.id.tv_name, "field 'tv_name'", TextView.class);
    view2131297639 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickname();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_yiti, "field 'tv_yiti' and method 'tv_yiti'");
    target.tv_yiti = Utils.castView(view, R.id.tv_yiti, "field 'tv_yiti'", TextView.class);
    view2131297731 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_yiti();
      }
    });
    // The submit view only gets a click handler and is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.tv_add_fayan, "method 'add_fayan'");
    view2131297543 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add_fayan();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShenyiFayanAddActivity target = this.target;
    // A second unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are set to null so they no longer hold the views after unbinding.
    target.et_content = null;
    target.tv_name = null;
    target.tv_yiti = null;

    // Removing the listeners stops these views from keeping a reference to the activity.
    view2131297639.setOnClickListener(null);
    view2131297639 = null;
    view2131297731.setOnClickListener(null);
    view2131297731 = null;
    view2131297543.setOnClickListener(null);
    view2131297543 = null;
  }
}

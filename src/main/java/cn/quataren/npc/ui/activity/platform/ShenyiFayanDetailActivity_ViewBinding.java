/*
 * Binds a ShenyiFayanDetailActivity's content frame, its pass/reject row and two click handlers,
 * on top of the bindings of the web-view base class. The constructor finds each view by id and
 * wires btn_ok and btn_no to the activity's methods of the same names. unbind reverses the work:
 * it clears the fields and listeners and then lets the base class clear its own. Every lookup is
 * required, so a missing id throws while the binding is being built.
 */
package cn.quataren.npc.ui.activity.platform;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.ui.activity.base.BaseWebViewActivity_ViewBinding;

public class ShenyiFayanDetailActivity_ViewBinding extends BaseWebViewActivity_ViewBinding {
  private ShenyiFayanDetailActivity target;

  /**
   * Holds the btn_ok view so that unbind can detach its listener later; view2131296371 does the
   * same for btn_no.
   */
  private View view2131296372;

  private View view2131296371;

  @UiThread
  public ShenyiFayanDetailActivity_ViewBinding(ShenyiFayanDetailActivity target) {
    // Uses the window's decor view as the root, so the id lookups search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShenyiFayanDetailActivity_ViewBinding(final ShenyiFayanDetailActivity target, View source) {
    // The base web-view bindings are made first and, in unbind, are cleared last.
    super(target, source);

    this.target = target;

    target.fl_content = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'fl_content'", FrameLayout.class);
    target.ll_pass_or_not = Utils.findRequiredViewAsType(source, R.id.ll_pass_or_not, "field 'll_pass_or_not'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'btn_ok'");
    view2131296372 = view;
    // A debouncing listener, so rapid repeat taps do not run btn_ok several times over.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_ok();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_no, "method 'btn_no'");
    view2131296371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_no();
      }
    });
  }

  @Override
  public void unbind() {
    ShenyiFayanDetailActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target first marks the binding as cleared, so a second unbind call throws.
    this.target = null;

    target.fl_content = null;
    target.ll_pass_or_not = null;

    view2131296372.setOnClickListener(null);
    view2131296372 = null;
    view2131296371.setOnClickListener(null);
    view2131296371 = null;

    super.unbind();
  }
}

/*
 * Binds two buttons to fields and three clickable views to TestActivity methods. btn calls btn(),
 * btn_xieban calls btn_xieban(), and btn_add_jianyi calls addJianyi() without being stored in a
 * field. The three views are also kept in private fields, so unbind() can detach their listeners
 * after the target's fields are cleared.
 */
package cn.quataren.npc.ui.activity.select;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;

/**
 * Binds the views and click handlers of TestActivity and clears them again in unbind().
 */
public class TestActivity_ViewBinding implements Unbinder {
  private TestActivity target;

  /**
   * Held here rather than read back from target, because btn_add_jianyi has no target field and
   * the target fields are nulled before the listeners are removed.
   */
  private View btnAddJianyiView;
  private View btnView;
  private View btnXiebanView;

  @UiThread
  public TestActivity_ViewBinding(TestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestActivity_ViewBinding(final TestActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn, "field 'btn' and method 'btn'");
    target.btn = Utils.castView(view, R.id.btn, "field 'btn'", Button.class);
    btnView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has processed a
    // posted reset, so a fast double tap triggers btn() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_xieban, "field 'btn_xieban' and method 'btn_xieban'");
    target.btn_xieban = Utils.castView(view, R.id.btn_xieban, "field 'btn_xieban'", Button.class);
    btnXiebanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_xieban();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_jianyi, "method 'addJianyi'");
    btnAddJianyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addJianyi();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn = null;
    target.btn_xieban = null;

    btnAddJianyiView.setOnClickListener(null);
    btnAddJianyiView = null;
    btnView.setOnClickListener(null);
    btnView = null;
    btnXiebanView.setOnClickListener(null);
    btnXiebanView = null;
  }
}

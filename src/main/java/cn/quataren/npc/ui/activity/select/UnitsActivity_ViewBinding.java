/*
 * Butter Knife binding for UnitsActivity: it assigns rec_result and tv_result from the view tree
 * and wires the btn_sure click to sureClick. unbind clears both fields and the listener.
 */
package cn.quataren.npc.ui.activity.select;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;

public class UnitsActivity_ViewBinding implements Unbinder {
  private UnitsActivity target;

  private View sureView;

  @UiThread
  public UnitsActivity_ViewBinding(UnitsActivity target) {
    // Uses the window's decor view as the root when searching for views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnitsActivity_ViewBinding(final UnitsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, naming
    // the field in the message.
    target.rec_result = Utils.findRequiredViewAsType(source, R.id.rec_result, "field 'rec_result'", RecyclerView.class);
    target.tv_result = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tv_result'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_sure, "method 'sureClick'");
    sureView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so sureClick
    // does not run twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sureClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UnitsActivity target = this.target;
    // target is nulled below, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rec_result = null;
    target.tv_result = null;

    sureView.setOnClickListener(null);
    sureView = null;
  }
}

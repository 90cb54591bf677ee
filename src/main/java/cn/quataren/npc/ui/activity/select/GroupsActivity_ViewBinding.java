/*
 * Connects GroupsActivity's annotated fields to views in its layout and routes clicks on tv_search
 * and btn_sure to the matching methods through ButterKnife's debouncing listeners; unbind nulls
 * those fields and detaches both listeners.
 */
package cn.quataren.npc.ui.activity.select;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;

public class GroupsActivity_ViewBinding implements Unbinder {
  private GroupsActivity target;

  /**
   * Held only so unbind can remove the tv_search click listener.
   */
  private View view2131297679;

  /**
   * Held only so unbind can remove the btn_sure click listener.
   */
  private View view2131296382;

  @UiThread
  public GroupsActivity_ViewBinding(GroupsActivity target) {
    // The one-argument form searches the window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupsActivity_ViewBinding(final GroupsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or of another type, naming the field in
    // the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.rec_result = Utils.findRequiredViewAsType(source, R.id.rec_result, "field 'rec_result'", RecyclerView.class);
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    target.ll_bar = Utils.findRequiredViewAsType(source, R.id.ll_bar, "field 'll_bar'", LinearLayout.class);
    target.tv_result = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tv_result'", TextView.class);
    // tv_search is both a field and a click target, so it is found once, then cast and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tv_search' and method 'tv_search'");
    target.tv_search = Utils.castView(view, R.id.tv_search, "field 'tv_search'", TextView.class);
    view2131297679 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_search();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sure, "method 'sureClick'");
    view2131296382 = view;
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
    GroupsActivity target = this.target;
    // Bindings can be cleared only once; target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.rec_result = null;
    target.commonTop = null;
    target.ll_bar = null;
    target.tv_result = null;
    target.tv_search = null;

    view2131297679.setOnClickListener(null);
    view2131297679 = null;
    view2131296382.setOnClickListener(null);
    view2131296382 = null;
  }
}

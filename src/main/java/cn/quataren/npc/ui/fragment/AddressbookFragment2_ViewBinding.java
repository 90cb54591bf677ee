/*
 * Wires an address-book fragment's views into its fields and hooks two clicks to its handlers;
 * unbind() reverses all of it once. The constructor fills the target's fields straight from the
 * inflated source view, so they are set as soon as binding returns. The tv_search view both fills
 * a field and carries a listener. The tv_look_by_organ view only gets a listener. Because both
 * listening views are kept in this object, unbind can detach their listeners after the target's
 * fields are cleared.
 */
package cn.quataren.npc.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the views and click handlers of AddressbookFragment2 and clears them again in unbind().
 */
public class AddressbookFragment2_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound flag: unbind sets it to null, and a null here means the bindings are
   * gone.
   */
  private AddressbookFragment2 target;

  /**
   * Kept only so unbind can remove the listener that the target's field alone would not let it
   * reach.
   */
  private View tvSearchView;
  private View tvLookByOrganView;

  @UiThread
  public AddressbookFragment2_ViewBinding(final AddressbookFragment2 target, View source) {
    this.target = target;

    View view;
    target.view_status_bar_hint = Utils.findRequiredView(source, R.id.view_status_bar_hint, "field 'view_status_bar_hint'");
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.llFabSearchOrgSee = Utils.findRequiredViewAsType(source, R.id.ll_fab_search_org_see, "field 'llFabSearchOrgSee'", LinearLayout.class);
    // One lookup serves both the field and the click handler; the description string names both so
    // that a missing id produces a message pointing at each use.
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onSearchClick'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    tvSearchView = view;
    // The debouncing listener drops a second tap that lands before the first has been handled, so
    // onSearchClick is not run twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.flFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_frameLayout, "field 'flFrameLayout'", FrameLayout.class);
    // This view has a click handler but no field on the target, which is why it is remembered here
    // for unbind.
    view = Utils.findRequiredView(source, R.id.tv_look_by_organ, "method 'onSeeByOrganClick'");
    tvLookByOrganView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeeByOrganClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressbookFragment2 target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_status_bar_hint = null;
    target.refreshLayout = null;
    target.llFabSearchOrgSee = null;
    target.tvSearch = null;
    target.commonTop = null;
    target.recyclerView = null;
    target.flFrameLayout = null;

    // Removing the listeners drops the anonymous classes that hold the target, so the views no
    // longer keep the fragment reachable.
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
    tvLookByOrganView.setOnClickListener(null);
    tvLookByOrganView = null;
  }
}

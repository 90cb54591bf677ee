/*
 * Binds the contact-list fragment's views, including a side index bar and its letter dialog, into
 * its fields and attaches two click handlers. All lookups use required variants, so a layout
 * lacking any of these ids throws during binding rather than leaving a null field.
 * ll_fab_search_org_see and tv_search each fill a field and carry a listener. Both are kept here
 * so unbind can detach the listeners after nulling every field. The target reference is cleared
 * first, making unbind one-shot.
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
import cn.quataren.npc.widget.pinyin.SideBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the views and click handlers of AddressbookFragment and clears them again in unbind().
 */
public class AddressbookFragment_ViewBinding implements Unbinder {
  /**
   * Non-null exactly while bound; unbind uses it to reject a repeated call.
   */
  private AddressbookFragment target;

  private View tvSearchView;
  /**
   * Holds the search-by-organisation button so its listener can be cleared even after the target's
   * field is nulled.
   */
  private View llFabSearchOrgSeeView;

  @UiThread
  public AddressbookFragment_ViewBinding(final AddressbookFragment target, View source) {
    this.target = target;

    View view;
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    target.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sideBar, "field 'sideBar'", SideBar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.flFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_frameLayout, "field 'flFrameLayout'", FrameLayout.class);
    // The same view becomes both the llFabSearchOrgSee field and the trigger for
    // onSeeByOrganClick; castView fails if it is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_fab_search_org_see, "field 'llFabSearchOrgSee' and method 'onSeeByOrganClick'");
    target.llFabSearchOrgSee = Utils.castView(view, R.id.ll_fab_search_org_see, "field 'llFabSearchOrgSee'", LinearLayout.class);
    llFabSearchOrgSeeView = view;
    // Clicks are debounced, so a rapid double tap calls onSeeByOrganClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeeByOrganClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onSearchClick'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
    // Typed as plain View, so no cast is needed and any widget type in the layout is accepted.
    target.view_status_bar_hint = Utils.findRequiredView(source, R.id.view_status_bar_hint, "field 'view_status_bar_hint'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressbookFragment target = this.target;
    // Guards against double unbind; the target is captured locally before the field is nulled so
    // the rest of the method still reaches it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTop = null;
    target.dialog = null;
    target.recyclerView = null;
    target.sideBar = null;
    target.refreshLayout = null;
    target.flFrameLayout = null;
    target.llFabSearchOrgSee = null;
    target.tvSearch = null;
    target.view_status_bar_hint = null;

    // Listeners are removed after the fields are cleared; the local views still point at the
    // widgets even though the target no longer does.
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
    llFabSearchOrgSeeView.setOnClickListener(null);
    llFabSearchOrgSeeView = null;
  }
}

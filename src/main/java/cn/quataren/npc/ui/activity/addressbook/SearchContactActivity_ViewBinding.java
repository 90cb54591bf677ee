/*
 * Fills three view fields of a SearchContactActivity from the layout: the top bar, the SearchView
 * and the RecyclerView. unbind() nulls the same three, so the activity holds no views afterwards.
 * Each lookup throws if its id is missing or the view has another type, so a layout without
 * R.id.search fails at bind time.
 */
package cn.quataren.npc.ui.activity.addressbook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;

/**
 * Binds the views and click handlers of SearchContactActivity and clears them again in unbind().
 */
public class SearchContactActivity_ViewBinding implements Unbinder {
  private SearchContactActivity target;

  @UiThread
  public SearchContactActivity_ViewBinding(SearchContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchContactActivity_ViewBinding(final SearchContactActivity target, View source) {
    this.target = target;

    // The field name commonTopBar differs from the id commonTop; the quoted string only names the
    // field in the error message when the lookup fails.
    target.commonTopBar = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTopBar'", CommonTopBar.class);
    target.sv_search = Utils.findRequiredViewAsType(source, R.id.search, "field 'sv_search'", SearchView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchContactActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTopBar = null;
    target.sv_search = null;
    target.recyclerView = null;
  }
}

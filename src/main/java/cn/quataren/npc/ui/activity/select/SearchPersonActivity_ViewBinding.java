/*
 * Connects SearchPersonActivity's annotated fields to views in its layout and routes tv_sure
 * clicks to tv_sure() through a debouncing listener; unbind clears those fields and that listener
 * and throws if called a second time.
 */
package cn.quataren.npc.ui.activity.select;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;

public class SearchPersonActivity_ViewBinding implements Unbinder {
  private SearchPersonActivity target;

  /**
   * Held only so unbind can detach the tv_sure click listener.
   */
  private View view2131297705;

  @UiThread
  public SearchPersonActivity_ViewBinding(SearchPersonActivity target) {
    // The one-argument form looks up views in the window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchPersonActivity_ViewBinding(final SearchPersonActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    // tv_sure is both a field and a click target, so it is found once, then cast and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tv_sure' and method 'tv_sure'");
    target.tv_sure = Utils.castView(view, R.id.tv_sure, "field 'tv_sure'", TextView.class);
    view2131297705 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_sure();
      }
    });
    target.frame_content = Utils.findRequiredViewAsType(source, R.id.frame_content, "field 'frame_content'", FrameLayout.class);
    target.iv_clear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'iv_clear'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchPersonActivity target = this.target;
    // target is nulled on the first unbind, so a second call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.et_search = null;
    target.tv_sure = null;
    target.frame_content = null;
    target.iv_clear = null;

    view2131297705.setOnClickListener(null);
    view2131297705 = null;
  }
}

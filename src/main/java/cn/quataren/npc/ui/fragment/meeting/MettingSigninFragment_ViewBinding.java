/*
 * Binds a meeting sign-in list's RecyclerView, SmartRefreshLayout and content frame into the
 * fragment, and nulls them again in unbind(). No click handlers are attached, so no views are
 * retained beyond the target's fields. Each lookup is required and type-checked, so layout
 * mismatches fail at bind time.
 */
package cn.quataren.npc.ui.fragment.meeting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the views and click handlers of MettingSigninFragment and clears them again in unbind().
 */
public class MettingSigninFragment_ViewBinding implements Unbinder {
  /**
   * Set while bound; unbind clears it and uses the null state to reject a second call.
   */
  private MettingSigninFragment target;

  @UiThread
  public MettingSigninFragment_ViewBinding(final MettingSigninFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // The frame is bound under the field name flContent.
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MettingSigninFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these drops the fragment's references to the destroyed views.
    target.recyclerView = null;
    target.refreshLayout = null;
    target.flContent = null;
  }
}

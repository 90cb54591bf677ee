/*
 * Binds the information tab's indicator, ViewPager and status-bar spacer into the fragment, and
 * nulls them in unbind(). No clicks are wired, so only the target is kept. The indicator and pager
 * are type-checked when bound, while the spacer is taken as a plain View.
 */
package cn.quataren.npc.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds the views and click handlers of ZixunFragment and clears them again in unbind().
 */
public class ZixunFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind relies on this to refuse a second call.
   */
  private ZixunFragment target;

  @UiThread
  public ZixunFragment_ViewBinding(final ZixunFragment target, View source) {
    this.target = target;

    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    // No type is required here, so any widget with this id satisfies the field.
    target.view_status_bar_hint = Utils.findRequiredView(source, R.id.view_status_bar_hint, "field 'view_status_bar_hint'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ZixunFragment target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.magicIndicator = null;
    target.viewPager = null;
    // All three fields are reset so the destroyed views are no longer referenced.
    target.view_status_bar_hint = null;
  }
}

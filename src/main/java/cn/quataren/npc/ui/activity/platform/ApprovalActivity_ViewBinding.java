/*
 * Finds the MagicIndicator and ViewPager of ApprovalActivity by id and stores them in its fields,
 * and unbind() clears both. The activity-only constructor passes the window's decor view as the
 * root to search.
 */
package cn.quataren.npc.ui.activity.platform;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds the views and click handlers of ApprovalActivity and clears them again in unbind().
 */
public class ApprovalActivity_ViewBinding implements Unbinder {
  private ApprovalActivity target;

  @UiThread
  public ApprovalActivity_ViewBinding(ApprovalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApprovalActivity_ViewBinding(final ApprovalActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException if either id is missing or belongs to a view of another type.
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApprovalActivity target = this.target;
    // target becomes null first, so a second unbind() stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.magicIndicator = null;
    target.mViewPager = null;
  }
}

/*
 * Binds ShenyiFayanActivity's MagicIndicator and ViewPager and sends clicks on tv_add_fayan to
 * target.addFanyan(). Only tvAddFayanView holds the clicked view. unbind() sets the two fields to
 * null and then detaches the listener through it.
 */
package cn.quataren.npc.ui.activity.platform;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds the views and click handlers of ShenyiFayanActivity and clears them again in unbind().
 */
public class ShenyiFayanActivity_ViewBinding implements Unbinder {
  private ShenyiFayanActivity target;

  /**
   * The only reference to the tv_add_fayan view, used by unbind() to remove its listener.
   */
  private View tvAddFayanView;

  @UiThread
  public ShenyiFayanActivity_ViewBinding(ShenyiFayanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShenyiFayanActivity_ViewBinding(final ShenyiFayanActivity target, View source) {
    this.target = target;

    View view;
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    // Found as a plain View because only its click is bound, and a missing id throws.
    view = Utils.findRequiredView(source, R.id.tv_add_fayan, "method 'addFanyan'");
    tvAddFayanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFanyan();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShenyiFayanActivity target = this.target;
    // target is cleared first, so a repeated unbind() throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.magicIndicator = null;
    target.mViewPager = null;

    // Removing the listener releases its captured reference to the activity.
    tvAddFayanView.setOnClickListener(null);
    tvAddFayanView = null;
  }
}

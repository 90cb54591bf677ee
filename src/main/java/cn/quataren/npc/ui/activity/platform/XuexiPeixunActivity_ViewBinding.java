/*
 * Looks up the activity's MagicIndicator and ViewPager by id and stores them in its fields, then
 * nulls both fields in unbind() so the activity no longer references those views.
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
 * Binds the views and click handlers of XuexiPeixunActivity and clears them again in unbind().
 */
public class XuexiPeixunActivity_ViewBinding implements Unbinder {
  private XuexiPeixunActivity target;

  /**
   * Searches the window's decor view, so setContentView must already have run; a missing id makes
   * the lookup throw IllegalStateException.
   */
  @UiThread
  public XuexiPeixunActivity_ViewBinding(XuexiPeixunActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public XuexiPeixunActivity_ViewBinding(final XuexiPeixunActivity target, View source) {
    this.target = target;

    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  /**
   * A second call throws, because target was set to null by the first.
   */
  @Override
  @CallSuper
  public void unbind() {
    XuexiPeixunActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.magicIndicator = null;
    target.mViewPager = null;
  }
}

/*
 * Finds the top bar, ViewPager and MagicIndicator of JianyiNotifyActivity1 in a view tree and
 * writes them into its fields, and unbind() sets them back to null. The activity-only constructor
 * passes the window's decor view to the two-argument constructor, which does the lookups.
 */
package cn.quataren.npc.ui.activity.notify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds the views and click handlers of JianyiNotifyActivity1 and clears them again in unbind().
 */
public class JianyiNotifyActivity1_ViewBinding implements Unbinder {
  private JianyiNotifyActivity1 target;

  @UiThread
  public JianyiNotifyActivity1_ViewBinding(JianyiNotifyActivity1 target) {
    // The decor view holds the activity's layout only after the content view is set, so binding
    // must come after that.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JianyiNotifyActivity1_ViewBinding(final JianyiNotifyActivity1 target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is absent or the view
    // has another type, so the layout must contain all three ids.
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JianyiNotifyActivity1 target = this.target;
    // Because target is cleared before the fields, a repeated unbind() fails here instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTop = null;
    target.mViewPager = null;
    target.magicIndicator = null;
  }
}

/*
 * Stores the top bar, MagicIndicator and ViewPager of a MeetingSignInActivity in its commonTop,
 * magicIndicator and viewPager fields and nulls all three in unbind(). No listeners are attached.
 */
package cn.quataren.npc.ui.activity.meeting;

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
 * Binds the views and click handlers of MeetingSignInActivity and clears them again in unbind().
 */
public class MeetingSignInActivity_ViewBinding implements Unbinder {
  private MeetingSignInActivity target;

  @UiThread
  public MeetingSignInActivity_ViewBinding(MeetingSignInActivity target) {
    // Uses the decor view as the search root, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeetingSignInActivity_ViewBinding(final MeetingSignInActivity target, View source) {
    this.target = target;

    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    // MagicIndicator and ViewPager are checked by type, so a mismatch throws during binding
    // instead of failing later with a ClassCastException.
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingSignInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first turns any repeated unbind() into an IllegalStateException.
    this.target = null;

    target.commonTop = null;
    target.magicIndicator = null;
    target.viewPager = null;
  }
}

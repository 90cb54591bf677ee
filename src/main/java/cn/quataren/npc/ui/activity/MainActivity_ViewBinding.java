/*
 * Looks up MainActivity's bottom navigation and view pager by id into its fields, and clears those
 * fields on unbind.
 */
package cn.quataren.npc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CustomViewPager;

/**
 * Binds the views and click handlers of MainActivity and clears them again in unbind().
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // If the id is absent or the view has another type, ButterKnife throws, naming the quoted
    // field in the message.
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", BottomNavigationView.class);
    target.mViewPger = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPger'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // unbind works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigation = null;
    target.mViewPger = null;
  }
}

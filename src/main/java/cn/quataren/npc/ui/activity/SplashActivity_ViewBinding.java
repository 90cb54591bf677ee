/*
 * Wires SplashActivity's next button, banner image and splash image from the layout, routes the
 * button's clicks to btn_next, and undoes both on unbind. The button view is kept separately so
 * unbind can detach its click listener after the activity fields are cleared.
 */
package cn.quataren.npc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;

/**
 * Binds the views and click handlers of SplashActivity and clears them again in unbind().
 */
public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View btnNextView;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // Found once and reused for both the field cast and the click listener.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'btn_next'");
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
    btnNextView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive before it re-enables itself on
    // the next main-thread pass, so a quick double tap calls btn_next once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_next();
      }
    });
    target.startPage = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'startPage'", ImageView.class);
    target.splash_img = Utils.findRequiredViewAsType(source, R.id.splash_img, "field 'splash_img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_next = null;
    target.startPage = null;
    target.splash_img = null;

    // Detaches the listener, which captures the activity, so the button no longer holds a
    // reference to it.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}

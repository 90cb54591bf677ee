/*
 * Binds a BaseEditActivity's WebView into its content field and routes debounced clicks on the
 * R.id.image view to selectImage(). unbind() nulls the field and removes the listener.
 */
package cn.quataren.npc.ui.activity.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;

public class BaseEditActivity_ViewBinding implements Unbinder {
  private BaseEditActivity target;

  /**
   * The image view has no field on the activity, so this reference is the only way unbind() can
   * reach it to detach the listener.
   */
  private View viewImage;

  @UiThread
  public BaseEditActivity_ViewBinding(BaseEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseEditActivity_ViewBinding(final BaseEditActivity target, View source) {
    this.target = target;

    View view;
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", WebView.class);
    view = Utils.findRequiredView(source, R.id.image, "method 'selectImage'");
    viewImage = view;
    // DebouncingOnClickListener drops a click that follows too closely on an earlier one, so a
    // double tap does not call selectImage() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectImage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;

    viewImage.setOnClickListener(null);
    viewImage = null;
  }
}

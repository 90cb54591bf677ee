/*
 * Binds ImgPreviewActivity's three fields to views by id and routes the update button's clicks to
 * onUpdateAvatar; unbind clears those fields and the listener, and may run only once.
 */
package cn.quataren.npc.ui.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;
import cn.quataren.npc.widget.ResizableImageView;

public class ImgPreviewActivity_ViewBinding implements Unbinder {
  private ImgPreviewActivity target;

  private View updateAvatarView;

  @UiThread
  public ImgPreviewActivity_ViewBinding(ImgPreviewActivity target) {
    // Binding from the activity alone uses its window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImgPreviewActivity_ViewBinding(final ImgPreviewActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing or the view has another type, so a layout
    // mismatch shows up at bind time.
    target.photoView = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'photoView'", ResizableImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_updateAvatar, "field 'btnUpdateAvatar' and method 'onUpdateAvatar'");
    target.btnUpdateAvatar = Utils.castView(view, R.id.btn_updateAvatar, "field 'btnUpdateAvatar'", Button.class);
    updateAvatarView = view;
    // The debouncing listener ignores further clicks until the main thread has moved past the one
    // just handled, so a quick double tap opens the picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateAvatar();
      }
    });
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImgPreviewActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoView = null;
    target.btnUpdateAvatar = null;
    target.commonTop = null;

    // Clearing the listener drops the button's reference back to the activity.
    updateAvatarView.setOnClickListener(null);
    updateAvatarView = null;
  }
}

/*
 * Looks up PreviewDocumentActivity's file preview view and root layout by id into its fields, and
 * nulls them again on unbind.
 */
package cn.quataren.npc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.PreviewView;

/**
 * Binds the views and click handlers of PreviewDocumentActivity and clears them again in unbind().
 */
public class PreviewDocumentActivity_ViewBinding implements Unbinder {
  private PreviewDocumentActivity target;

  @UiThread
  public PreviewDocumentActivity_ViewBinding(PreviewDocumentActivity target) {
    // Searches the window's decor view when no root is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviewDocumentActivity_ViewBinding(final PreviewDocumentActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, with the quoted field
    // name in the message.
    target.mSuperFileView = Utils.findRequiredViewAsType(source, R.id.mSuperFileView, "field 'mSuperFileView'", PreviewView.class);
    target.rl_root = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rl_root'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewDocumentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of repeating the work.
    this.target = null;

    target.mSuperFileView = null;
    target.rl_root = null;
  }
}

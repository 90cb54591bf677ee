/*
 * Connects TextEditActivity's rich editor, three alignment buttons and top bar to its fields. It
 * also routes clicks from six action views through debouncing listeners into the one onActionClick
 * method, which receives the clicked view to tell them apart. Undo, redo and picture actions get
 * only a listener and no field, so unbind just detaches their listeners. Each attached view is
 * kept in its own field so unbind can clear every listener it set.
 */
package cn.quataren.npc.ui.activity.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;

import jp.wasabeef.richeditor.RichEditor;

public class TextEditActivity_ViewBinding implements Unbinder {
  private TextEditActivity target;

  /**
   * One field per clicked view, kept only so unbind can remove its listener later.
   */
  private View actionAlignLeftView;
  private View actionAlignCenterView;
  private View actionAlignRightView;
  private View actionUndoView;
  private View actionRedoView;
  private View actionPicView;

  @UiThread
  public TextEditActivity_ViewBinding(TextEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TextEditActivity_ViewBinding(final TextEditActivity target, View source) {
    // target is stored first so that unbind can tell whether the binding is still active.
    this.target = target;

    View view;
    // The editor is required; Utils.findRequiredViewAsType fails if the id is missing or the view
    // has a different type.
    target.mEditor = Utils.findRequiredViewAsType(source, R.id.editor, "field 'mEditor'", RichEditor.class);
    view = Utils.findRequiredView(source, R.id.action_align_left, "field 'actionAlignLeft' and method 'onActionClick'");
    target.actionAlignLeft = Utils.castView(view, R.id.action_align_left, "field 'actionAlignLeft'", ImageButton.class);
    actionAlignLeftView = view;
    // All six listeners forward the clicked view p0, so onActionClick must branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_align_center, "field 'actionAlignCenter' and method 'onActionClick'");
    target.actionAlignCenter = Utils.castView(view, R.id.action_align_center, "field 'actionAlignCenter'", ImageButton.class);
    actionAlignCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_align_right, "field 'actionAlignRight' and method 'onActionClick'");
    target.actionAlignRight = Utils.castView(view, R.id.action_align_right, "field 'actionAlignRight'", ImageButton.class);
    actionAlignRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    // Undo has no field on the activity, so only its view is kept, here for listener removal.
    view = Utils.findRequiredView(source, R.id.action_undo, "method 'onActionClick'");
    actionUndoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_redo, "method 'onActionClick'");
    actionRedoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    // The picture action is bound the same way as undo and redo, without a field.
    view = Utils.findRequiredView(source, R.id.action_pic, "method 'onActionClick'");
    actionPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TextEditActivity target = this.target;
    // Calling unbind a second time throws, since target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditor = null;
    target.actionAlignLeft = null;
    target.actionAlignCenter = null;
    target.actionAlignRight = null;
    target.commonTop = null;

    // Every listener set in the constructor is removed here, one for each stored view.
    actionAlignLeftView.setOnClickListener(null);
    actionAlignLeftView = null;
    actionAlignCenterView.setOnClickListener(null);
    actionAlignCenterView = null;
    actionAlignRightView.setOnClickListener(null);
    actionAlignRightView = null;
    actionUndoView.setOnClickListener(null);
    actionUndoView = null;
    actionRedoView.setOnClickListener(null);
    actionRedoView = null;
    actionPicView.setOnClickListener(null);
    actionPicView = null;
  }
}

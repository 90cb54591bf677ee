/*
 * Binds the title and content EditTexts of LvzhiZongjieAddActivity and sends clicks on btn_commit
 * to target.add(). Only btnCommitView holds the commit button, and unbind() uses it to remove the
 * listener after clearing the two text fields.
 */
package cn.quataren.npc.ui.activity.platform;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;

/**
 * Binds the views and click handlers of LvzhiZongjieAddActivity and clears them again in unbind().
 */
public class LvzhiZongjieAddActivity_ViewBinding implements Unbinder {
  private LvzhiZongjieAddActivity target;

  /**
   * The only reference to the commit button, needed to detach its listener in unbind().
   */
  private View btnCommitView;

  @UiThread
  public LvzhiZongjieAddActivity_ViewBinding(LvzhiZongjieAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LvzhiZongjieAddActivity_ViewBinding(final LvzhiZongjieAddActivity target, View source) {
    this.target = target;

    View view;
    target.et_title = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'et_title'", EditText.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    // The button has no field in the activity. It is looked up only to attach the click handler,
    // and a missing id throws.
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'add'");
    btnCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LvzhiZongjieAddActivity target = this.target;
    // A repeated unbind() throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_title = null;
    target.et_content = null;

    btnCommitView.setOnClickListener(null);
    btnCommitView = null;
  }
}

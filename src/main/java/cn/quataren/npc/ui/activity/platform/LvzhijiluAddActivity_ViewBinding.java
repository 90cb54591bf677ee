/*
 * Connects LvzhijiluAddActivity's et_content view to its field and sends clicks on it to
 * content(), then undoes both on unbind. The one-argument constructor looks the view up in the
 * activity window's decor view. The found view is kept so that unbind can remove its click
 * listener later.
 */
package cn.quataren.npc.ui.activity.platform;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;

public class LvzhijiluAddActivity_ViewBinding implements Unbinder {
  private LvzhijiluAddActivity target;

  private View view2131296512;

  @UiThread
  public LvzhijiluAddActivity_ViewBinding(LvzhijiluAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LvzhijiluAddActivity_ViewBinding(final LvzhijiluAddActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_content, "field 'et_content' and method 'content'");
    target.et_content = Utils.castView(view, R.id.et_content, "field 'et_content'", TextView.class);
    view2131296512 = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so one quick double tap starts the editor once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.content();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LvzhijiluAddActivity target = this.target;
    // unbind can run only once, because the target is cleared just after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_content = null;

    view2131296512.setOnClickListener(null);
    view2131296512 = null;
  }
}

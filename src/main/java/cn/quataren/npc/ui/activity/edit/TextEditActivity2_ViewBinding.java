/*
 * Connects TextEditActivity2's view fields and click handler to the views in the layout. The
 * constructor first lets BaseEditActivity_ViewBinding bind the base class's views, then looks up
 * the top bar, the hide-input row and the action area. unbind undoes these steps in reverse and
 * then calls the parent's unbind.
 */
package cn.quataren.npc.ui.activity.edit;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.ui.activity.base.BaseEditActivity_ViewBinding;
import cn.quataren.npc.widget.CommonTopBar;

public class TextEditActivity2_ViewBinding extends BaseEditActivity_ViewBinding {
  private TextEditActivity2 target;

  private View llHideInputView;

  @UiThread
  public TextEditActivity2_ViewBinding(TextEditActivity2 target) {
    // Without an explicit source view, the activity window's decor view serves as the root for
    // every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TextEditActivity2_ViewBinding(final TextEditActivity2 target, View source) {
    super(target, source);

    this.target = target;

    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    View view = Utils.findRequiredView(source, R.id.ll_hide_input, "field 'llHideInput' and method 'onHideInputClick'");
    target.llHideInput = Utils.castView(view, R.id.ll_hide_input, "field 'llHideInput'", LinearLayout.class);
    // The hide-input row is kept in a field so that unbind can detach its click listener.
    llHideInputView = view;
    // Clicks on the hide-input row go through a debouncing listener into onHideInputClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHideInputClick();
      }
    });
    target.rlAction = Utils.findRequiredViewAsType(source, R.id.rl_action, "field 'rlAction'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TextEditActivity2 target = this.target;
    // A second unbind throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTop = null;
    target.llHideInput = null;
    target.rlAction = null;

    // The listener is removed so the row no longer refers back to the activity once unbound.
    llHideInputView.setOnClickListener(null);
    llHideInputView = null;

    super.unbind();
  }
}

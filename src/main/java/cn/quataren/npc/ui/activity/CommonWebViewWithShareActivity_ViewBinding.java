/*
 * Binds the share screen's top bar, content frame and share button, adding to the base class's
 * bindings, and routes share-button taps to the activity's onClick. The listener is a
 * DebouncingOnClickListener, which ignores further taps until the first one has been handled.
 * unbind clears the fields, removes the listener through the stored button reference and then runs
 * the base unbind. A second unbind call throws.
 */
package cn.quataren.npc.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.ui.activity.base.BaseWebViewActivity_ViewBinding;
import cn.quataren.npc.widget.CommonTopBar;

public class CommonWebViewWithShareActivity_ViewBinding extends BaseWebViewActivity_ViewBinding {
  private CommonWebViewWithShareActivity target;

  /**
   * The button is kept here so that unbind can detach the listener from the same view.
   */
  private View tvShareView;

  @UiThread
  public CommonWebViewWithShareActivity_ViewBinding(CommonWebViewWithShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonWebViewWithShareActivity_ViewBinding(final CommonWebViewWithShareActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    View view;
    // The button is looked up once and used for both the field and the click listener.
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'tv_share' and method 'onClick'");
    target.tv_share = Utils.castView(view, R.id.tv_share, "field 'tv_share'", TextView.class);
    tvShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    CommonWebViewWithShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlContent = null;
    target.commonTop = null;
    target.tv_share = null;

    // Removing the listener stops a late tap from calling onClick on an activity whose bindings
    // are already cleared.
    tvShareView.setOnClickListener(null);
    tvShareView = null;

    super.unbind();
  }
}

/*
 * Binds a web-view screen's icon, web view and content frame into its fields, and routes taps on
 * two frames to one handler. Both fl_push_xiaoxi and fl_scan call onBtnClick with the tapped view,
 * so the target tells them apart by that view. Neither frame gets a field, so the binding keeps
 * both to detach their listeners in unbind().
 */
package cn.quataren.npc.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.DetailWebView2;

/**
 * Binds the views and click handlers of LvzhiPlatformFragment2 and clears them again in unbind().
 */
public class LvzhiPlatformFragment2_ViewBinding implements Unbinder {
  private LvzhiPlatformFragment2 target;

  /**
   * Both listening frames are held only here, since the target has no field for them.
   */
  private View flPushXiaoxiView;
  private View flScanView;

  @UiThread
  public LvzhiPlatformFragment2_ViewBinding(final LvzhiPlatformFragment2 target, View source) {
    this.target = target;

    View view;
    target.ivPushXiaoxi = Utils.findRequiredViewAsType(source, R.id.iv_push_xiaoxi, "field 'ivPushXiaoxi'", ImageView.class);
    // Fails with ClassCastException-style binding errors if the layout's detailWebView is not a
    // DetailWebView2.
    target.detailWebView = Utils.findRequiredViewAsType(source, R.id.detailWebView, "field 'detailWebView'", DetailWebView2.class);
    target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.fl_push_xiaoxi, "method 'onBtnClick'");
    flPushXiaoxiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so the shared handler can branch on its id.
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_scan, "method 'onBtnClick'");
    flScanView = view;
    // Debounced like the first frame, so one tap on either frame yields one onBtnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LvzhiPlatformFragment2 target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPushXiaoxi = null;
    target.detailWebView = null;
    target.mFlContent = null;

    // Listener removal runs after the fields are nulled and uses the views held here, which are
    // still set at that point.
    flPushXiaoxiView.setOnClickListener(null);
    flPushXiaoxiView = null;
    flScanView.setOnClickListener(null);
    flScanView = null;
  }
}

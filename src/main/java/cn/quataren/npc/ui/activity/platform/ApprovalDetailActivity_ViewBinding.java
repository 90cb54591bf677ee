/*
 * Wires up ApprovalDetailActivity. It finds the approve and reject buttons, stores them in fields
 * and routes their clicks to btn_ok() and btn_no(). It also finds the check layout, the avatar
 * image and the text views for name, state, time, title and content. unbind() sets every field to
 * null and then detaches both listeners through the saved button views.
 */
package cn.quataren.npc.ui.activity.platform;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds the views and click handlers of ApprovalDetailActivity and clears them again in unbind().
 */
public class ApprovalDetailActivity_ViewBinding implements Unbinder {
  private ApprovalDetailActivity target;

  /**
   * Kept apart from target.btnOk and target.btnNo, because unbind() sets those fields to null
   * before it removes the listeners.
   */
  private View btnOkView;
  private View btnNoView;

  @UiThread
  public ApprovalDetailActivity_ViewBinding(ApprovalDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApprovalDetailActivity_ViewBinding(final ApprovalDetailActivity target, View source) {
    this.target = target;

    View view;
    // The view is found once and then cast, so the same instance serves as both field and click
    // source. castView throws if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.btn_no, "field 'btnNo' and method 'btn_no'");
    target.btnNo = Utils.castView(view, R.id.btn_no, "field 'btnNo'", Button.class);
    btnNoView = view;
    // The listener captures target and keeps the activity reachable until unbind() removes it. The
    // debouncing listener drops extra clicks posted in the same frame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_no();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'btn_ok'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_ok();
      }
    });
    target.llCheck = Utils.findRequiredViewAsType(source, R.id.ll_check, "field 'llCheck'", LinearLayout.class);
    target.civ_approval_profile_img = Utils.findRequiredViewAsType(source, R.id.civ_approval_profile_img, "field 'civ_approval_profile_img'", CircleImageView.class);
    target.tv_approval_profile_name = Utils.findRequiredViewAsType(source, R.id.tv_approval_profile_name, "field 'tv_approval_profile_name'", TextView.class);
    target.tv_is_approval_on = Utils.findRequiredViewAsType(source, R.id.tv_is_approval_on, "field 'tv_is_approval_on'", TextView.class);
    target.tvApprovalProfileTime = Utils.findRequiredViewAsType(source, R.id.tv_approval_profile_time, "field 'tvApprovalProfileTime'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApprovalDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNo = null;
    target.btnOk = null;
    target.llCheck = null;
    target.civ_approval_profile_img = null;
    target.tv_approval_profile_name = null;
    target.tv_is_approval_on = null;
    target.tvApprovalProfileTime = null;
    target.tvTitle = null;
    target.tv_content = null;

    // Removing the listeners releases their references to the activity.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnNoView.setOnClickListener(null);
    btnNoView = null;
  }
}

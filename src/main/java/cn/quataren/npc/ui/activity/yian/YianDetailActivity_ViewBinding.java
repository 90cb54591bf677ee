/*
 * Binds views from the yian detail layout to fields of YianDetailActivity, on top of the web-view
 * base binding, and routes six buttons to three click handlers on that activity. The constructor
 * looks up each required view under the given root and casts some of them. It keeps the button
 * views in private fields so that unbind can detach their listeners later. unbind clears the
 * activity fields and listeners, then unbinds the base. A second unbind throws.
 */
package cn.quataren.npc.ui.activity.yian;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.ui.activity.base.BaseWebViewActivity_ViewBinding;
import cn.quataren.npc.widget.CommonTopBar;

public class YianDetailActivity_ViewBinding extends BaseWebViewActivity_ViewBinding {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private YianDetailActivity target;

  /**
   * These view references exist only so unbind can remove the click listeners; the piban and
   * chengban buttons are never assigned to activity fields.
   */
  private View btnJointDaibiaoConfirmView;
  private View btnJointDaibiaoEvaluateView;
  private View btnPibanPassNoView;
  private View btnPibanPassView;
  private View btnChengbanBohuiView;
  private View btnChengbanJieshouView;

  @UiThread
  public YianDetailActivity_ViewBinding(YianDetailActivity target) {
    // Uses the window's decor view as the lookup root, so any view in the whole window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YianDetailActivity_ViewBinding(final YianDetailActivity target, View source) {
    // The base binding runs first and binds the web-view fields that this class inherits.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // has the wrong type.
    target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    target.llJointDaibiaoConfirm = Utils.findRequiredViewAsType(source, R.id.ll_jointDaibiao_confirm, "field 'llJointDaibiaoConfirm'", LinearLayout.class);
    target.llPiban = Utils.findRequiredViewAsType(source, R.id.ll_piban, "field 'llPiban'", LinearLayout.class);
    // The description names both the field and the method, so a failed lookup reports what
    // depended on this view.
    view = Utils.findRequiredView(source, R.id.btn_jointDaibiao_confirm, "field 'btnJointDaibiaoConfirm' and method 'onBtnConfirmYianClick'");
    target.btnJointDaibiaoConfirm = Utils.castView(view, R.id.btn_jointDaibiao_confirm, "field 'btnJointDaibiaoConfirm'", Button.class);
    btnJointDaibiaoConfirmView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnConfirmYianClick(p0);
      }
    });
    // The evaluate button uses the same handler as the confirm button, so onBtnConfirmYianClick
    // must tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.btn_jointDaibiao_evaluate, "field 'btnJointDaibiaoEvaluate' and method 'onBtnConfirmYianClick'");
    target.btnJointDaibiaoEvaluate = Utils.castView(view, R.id.btn_jointDaibiao_evaluate, "field 'btnJointDaibiaoEvaluate'", Button.class);
    btnJointDaibiaoEvaluateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnConfirmYianClick(p0);
      }
    });
    target.llChengbandDanwei = Utils.findRequiredViewAsType(source, R.id.ll_chengband_danwei, "field 'llChengbandDanwei'", LinearLayout.class);
    // This button has no activity field; it is only wired to a click handler.
    view = Utils.findRequiredView(source, R.id.btn_piban_pass_no, "method 'onBtnPibanzuPibanClick'");
    btnPibanPassNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPibanzuPibanClick(p0);
      }
    });
    // Shares onBtnPibanzuPibanClick with the pass-no button; the clicked view tells the handler
    // which one was pressed.
    view = Utils.findRequiredView(source, R.id.btn_piban_pass, "method 'onBtnPibanzuPibanClick'");
    btnPibanPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPibanzuPibanClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_chengban_bohui, "method 'onBtnChengbanClick'");
    btnChengbanBohuiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnChengbanClick(p0);
      }
    });
    // Shares onBtnChengbanClick with the bohui button.
    view = Utils.findRequiredView(source, R.id.btn_chengban_jieshou, "method 'onBtnChengbanClick'");
    btnChengbanJieshouView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnChengbanClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    YianDetailActivity target = this.target;
    // A second call lands here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlContent = null;
    target.commonTop = null;
    target.llJointDaibiaoConfirm = null;
    target.llPiban = null;
    target.btnJointDaibiaoConfirm = null;
    target.btnJointDaibiaoEvaluate = null;
    target.llChengbandDanwei = null;

    // Removing each listener drops the anonymous listener's reference to the activity along with
    // the stored view.
    btnJointDaibiaoConfirmView.setOnClickListener(null);
    btnJointDaibiaoConfirmView = null;
    btnJointDaibiaoEvaluateView.setOnClickListener(null);
    btnJointDaibiaoEvaluateView = null;
    btnPibanPassNoView.setOnClickListener(null);
    btnPibanPassNoView = null;
    btnPibanPassView.setOnClickListener(null);
    btnPibanPassView = null;
    btnChengbanBohuiView.setOnClickListener(null);
    btnChengbanBohuiView = null;
    btnChengbanJieshouView.setOnClickListener(null);
    btnChengbanJieshouView = null;

    // The base unbind runs last, after this class has cleared its own bindings.
    super.unbind();
  }
}

/*
 * Connects the activity to its layout through ButterKnife: the constructor looks up eleven views
 * by id in the given source view, casts each to its declared type and stores it in the activity's
 * fields. Six further views get a debouncing click listener that forwards the tapped view to
 * onAddJianyiContentClick, where the view id picks the action. Those six views are kept so that
 * unbind can remove their listeners and drop every reference to the activity's views.
 */
package cn.quataren.npc.ui.activity.yian;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;

public class YianAddActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private YianAddActivity target;

  /**
   * Held only so unbind can detach their listeners; the activity has no fields for these views.
   */
  private View llYianTypeView;
  private View llLeadDaibiaoView;
  private View rlYianContentView;
  private View llJointDaibiaoView;
  private View btnYianSaveView;
  private View btnYianSubmitView;

  @UiThread
  public YianAddActivity_ViewBinding(YianAddActivity target) {
    // With no source given, lookups start from the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YianAddActivity_ViewBinding(final YianAddActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type fails here with the quoted description naming the field,
    // not later at first use.
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    target.tvYianContent = Utils.findRequiredViewAsType(source, R.id.tv_yian_content, "field 'tvYianContent'", TextView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.tvYianType = Utils.findRequiredViewAsType(source, R.id.tv_yianType, "field 'tvYianType'", TextView.class);
    target.tvLeadName = Utils.findRequiredViewAsType(source, R.id.tv_leadName, "field 'tvLeadName'", TextView.class);
    target.tvDaibiaoGroup = Utils.findRequiredViewAsType(source, R.id.tv_daibiaoGroup, "field 'tvDaibiaoGroup'", TextView.class);
    target.tvDaibiaoCode = Utils.findRequiredViewAsType(source, R.id.tv_daibiaoCode, "field 'tvDaibiaoCode'", TextView.class);
    target.tvPostCode = Utils.findRequiredViewAsType(source, R.id.tv_postCode, "field 'tvPostCode'", EditText.class);
    target.tvPhonNum = Utils.findRequiredViewAsType(source, R.id.tv_phonNum, "field 'tvPhonNum'", EditText.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", EditText.class);
    target.tvJointDaibiao = Utils.findRequiredViewAsType(source, R.id.tv_jointDaibiao, "field 'tvJointDaibiao'", TextView.class);
    // All six clickable views share one handler, which uses the view id to tell them apart.
    view = Utils.findRequiredView(source, R.id.ll_yianType, "method 'onAddJianyiContentClick'");
    llYianTypeView = view;
    // The debouncing listener keeps rapid repeat taps from reaching the handler, in addition to
    // the submit-level double-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddJianyiContentClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_leadDaibiao, "method 'onAddJianyiContentClick'");
    llLeadDaibiaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddJianyiContentClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_yian_content, "method 'onAddJianyiContentClick'");
    rlYianContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddJianyiContentClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_jointDaibiao, "method 'onAddJianyiContentClick'");
    llJointDaibiaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddJianyiContentClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_yian_save, "method 'onAddJianyiContentClick'");
    btnYianSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddJianyiContentClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_yian_submit, "method 'onAddJianyiContentClick'");
    btnYianSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddJianyiContentClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    YianAddActivity target = this.target;
    // A second unbind is an error because the target reference is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means any code touching these views after unbind fails at once.
    target.commonTop = null;
    target.tvYianContent = null;
    target.etTitle = null;
    target.tvYianType = null;
    target.tvLeadName = null;
    target.tvDaibiaoGroup = null;
    target.tvDaibiaoCode = null;
    target.tvPostCode = null;
    target.tvPhonNum = null;
    target.tvAddress = null;
    target.tvJointDaibiao = null;

    // Removing each listener releases the anonymous classes that hold the target activity.
    llYianTypeView.setOnClickListener(null);
    llYianTypeView = null;
    llLeadDaibiaoView.setOnClickListener(null);
    llLeadDaibiaoView = null;
    rlYianContentView.setOnClickListener(null);
    rlYianContentView = null;
    llJointDaibiaoView.setOnClickListener(null);
    llJointDaibiaoView = null;
    btnYianSaveView.setOnClickListener(null);
    btnYianSaveView = null;
    btnYianSubmitView.setOnClickListener(null);
    btnYianSubmitView = null;
  }
}

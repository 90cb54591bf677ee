/*
 * Looks up the activity's ten annotated views in a given root and assigns them to its fields. It
 * then attaches click listeners to five views that call the activity's matching handlers. Each
 * view with a listener is kept in a field so unbind can detach it later. unbind nulls the activity
 * fields, removes the listeners and may run only once.
 */
package cn.quataren.npc.ui.activity.jianyi;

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

public class JianyiAddActivity_ViewBinding implements Unbinder {
  private JianyiAddActivity target;

  private View viewRlJianyiContent;
  private View viewLlLeadDaibiao;
  private View viewLlJointDaibiao;
  private View viewBtnSuggestSave;
  private View viewBtnSuggestSubmit;

  @UiThread
  public JianyiAddActivity_ViewBinding(JianyiAddActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JianyiAddActivity_ViewBinding(final JianyiAddActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error naming the field when an id is missing or of
    // another type, so a layout mismatch shows up at bind time.
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    target.tv_leadName = Utils.findRequiredViewAsType(source, R.id.tv_leadName, "field 'tv_leadName'", TextView.class);
    target.tv_jointDaibiao = Utils.findRequiredViewAsType(source, R.id.tv_jointDaibiao, "field 'tv_jointDaibiao'", TextView.class);
    target.tvJianyiContent = Utils.findRequiredViewAsType(source, R.id.tv_jianyi_content, "field 'tvJianyiContent'", TextView.class);
    target.et_title = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'et_title'", EditText.class);
    target.tv_daibiaoGroup = Utils.findRequiredViewAsType(source, R.id.tv_daibiaoGroup, "field 'tv_daibiaoGroup'", TextView.class);
    target.tv_daibiaoCode = Utils.findRequiredViewAsType(source, R.id.tv_daibiaoCode, "field 'tv_daibiaoCode'", TextView.class);
    target.tv_postCode = Utils.findRequiredViewAsType(source, R.id.tv_postCode, "field 'tv_postCode'", EditText.class);
    target.tv_phonNum = Utils.findRequiredViewAsType(source, R.id.tv_phonNum, "field 'tv_phonNum'", EditText.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", EditText.class);
    // Each listener is a DebouncingOnClickListener, which ignores a click that follows another too
    // closely. The view is stored so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.rl_jianyi_content, "method 'onAddJianyiContentClick'");
    viewRlJianyiContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddJianyiContentClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_leadDaibiao, "method 'onChoiceDaibiaoGroupClick'");
    viewLlLeadDaibiao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChoiceDaibiaoGroupClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_jointDaibiao, "method 'onChoiceJointDaibiaoClick'");
    viewLlJointDaibiao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChoiceJointDaibiaoClick();
      }
    });
    // Both buttons call the same handler with the clicked view, and that handler tells save from
    // submit by the view id.
    view = Utils.findRequiredView(source, R.id.btn_suggest_save, "method 'onSaveOrSubmitClick'");
    viewBtnSuggestSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveOrSubmitClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_suggest_submit, "method 'onSaveOrSubmitClick'");
    viewBtnSuggestSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveOrSubmitClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JianyiAddActivity target = this.target;
    // target is set to null below, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners means neither side keeps references to the other after
    // unbinding.
    target.commonTop = null;
    target.tv_leadName = null;
    target.tv_jointDaibiao = null;
    target.tvJianyiContent = null;
    target.et_title = null;
    target.tv_daibiaoGroup = null;
    target.tv_daibiaoCode = null;
    target.tv_postCode = null;
    target.tv_phonNum = null;
    target.tv_address = null;

    viewRlJianyiContent.setOnClickListener(null);
    viewRlJianyiContent = null;
    viewLlLeadDaibiao.setOnClickListener(null);
    viewLlLeadDaibiao = null;
    viewLlJointDaibiao.setOnClickListener(null);
    viewLlJointDaibiao = null;
    viewBtnSuggestSave.setOnClickListener(null);
    viewBtnSuggestSave = null;
    viewBtnSuggestSubmit.setOnClickListener(null);
    viewBtnSuggestSubmit = null;
  }
}

/*
 * Wires YianChengbanReplyActivity's eight view fields and three click handlers to views in its
 * layout, and undoes both in unbind. The one-argument constructor searches from the activity's
 * decor view. The two-argument constructor does the lookups and throws if a required id is absent.
 * Three row views are kept in fields so unbind can remove their listeners.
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

public class YianChengbanReplyActivity_ViewBinding implements Unbinder {
  private YianChengbanReplyActivity target;

  /**
   * These three fields hold the clickable row views only so that unbind can detach their
   * listeners.
   */
  private View view2131296754;

  private View view2131296750;

  private View view2131296751;

  @UiThread
  public YianChengbanReplyActivity_ViewBinding(YianChengbanReplyActivity target) {
    // The search root is the activity's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YianChengbanReplyActivity_ViewBinding(final YianChengbanReplyActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted string
    // names the field in that error.
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    target.tvReplyDanwei = Utils.findRequiredViewAsType(source, R.id.tv_reply_danwei, "field 'tvReplyDanwei'", TextView.class);
    target.etDealPeople = Utils.findRequiredViewAsType(source, R.id.et_dealPeople, "field 'etDealPeople'", EditText.class);
    target.etDealPeoplePhoneNum = Utils.findRequiredViewAsType(source, R.id.et_dealPeople_phoneNum, "field 'etDealPeoplePhoneNum'", EditText.class);
    target.tvBanliResult = Utils.findRequiredViewAsType(source, R.id.tv_banliResult, "field 'tvBanliResult'", TextView.class);
    target.tvAddOpinionFujian = Utils.findRequiredViewAsType(source, R.id.tv_addOpinionFujian, "field 'tvAddOpinionFujian'", TextView.class);
    target.tvAddOtherFujian = Utils.findRequiredViewAsType(source, R.id.tv_addOtherFujian, "field 'tvAddOtherFujian'", TextView.class);
    target.etReplyOpinion = Utils.findRequiredViewAsType(source, R.id.et_reply_opinion, "field 'etReplyOpinion'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_banli_result, "method 'onChoiceBanliResultClick'");
    view2131296754 = view;
    // DebouncingOnClickListener drops clicks that come too soon after one already handled, then
    // forwards to the annotated method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChoiceBanliResultClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_addOpinionFujian, "method 'onAddFujianClick'");
    view2131296750 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddFujianClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_addOtherFujian, "method 'onAddOtherFujianClick'");
    view2131296751 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddOtherFujianClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    YianChengbanReplyActivity target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After the fields are nulled, any later use of them in the activity throws
    // NullPointerException.
    target.commonTop = null;
    target.tvReplyDanwei = null;
    target.etDealPeople = null;
    target.etDealPeoplePhoneNum = null;
    target.tvBanliResult = null;
    target.tvAddOpinionFujian = null;
    target.tvAddOtherFujian = null;
    target.etReplyOpinion = null;

    // Removing the listeners frees the views from their references to the activity.
    view2131296754.setOnClickListener(null);
    view2131296754 = null;
    view2131296750.setOnClickListener(null);
    view2131296750 = null;
    view2131296751.setOnClickListener(null);
    view2131296751 = null;
  }
}

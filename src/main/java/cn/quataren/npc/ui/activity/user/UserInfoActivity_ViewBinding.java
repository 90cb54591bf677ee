/*
 * Binds the profile screen of UserInfoActivity: an avatar CircleImageView, eleven TextViews, two
 * LinearLayout sections and a send button. Both clickable views, btn_send_xiaoxi and iv_back,
 * route to the single method onBtnClick(View), which receives the clicked view as its argument.
 * unbind() nulls fifteen fields and removes both listeners.
 */
package cn.quataren.npc.ui.activity.user;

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
 * Binds the views and click handlers of UserInfoActivity and clears them again in unbind().
 */
public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); null means the bindings are gone.
   */
  private UserInfoActivity target;

  /**
   * iv_back has no target field, so this private reference is the only way unbind() can reach it
   * to drop its listener.
   */
  private View ivBackView;
  private View btnSendXiaoxiView;

  /**
   * Binds against the window decor view, so setContentView must come first.
   */
  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: if the layout lacks an id or holds a different view class, binding
    // throws IllegalStateException naming the field.
    target.cirIvAvatar = Utils.findRequiredViewAsType(source, R.id.cir_iv_avatar, "field 'cirIvAvatar'", CircleImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvZhiwu = Utils.findRequiredViewAsType(source, R.id.tv_zhiwu, "field 'tvZhiwu'", TextView.class);
    target.tvZhiwei = Utils.findRequiredViewAsType(source, R.id.tv_zhiwei, "field 'tvZhiwei'", TextView.class);
    target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'tvPhoneNum'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.tvNation = Utils.findRequiredViewAsType(source, R.id.tv_nation, "field 'tvNation'", TextView.class);
    target.tvGendar = Utils.findRequiredViewAsType(source, R.id.tv_gendar, "field 'tvGendar'", TextView.class);
    target.tvDaibiaoCode = Utils.findRequiredViewAsType(source, R.id.tv_daibiaoCode, "field 'tvDaibiaoCode'", TextView.class);
    target.tvWorkDanweiZhiwu = Utils.findRequiredViewAsType(source, R.id.tv_workDanweiZhiwu, "field 'tvWorkDanweiZhiwu'", TextView.class);
    target.llDaibiaoInfo = Utils.findRequiredViewAsType(source, R.id.ll_daibiaoInfo, "field 'llDaibiaoInfo'", LinearLayout.class);
    target.tvFangjianCode = Utils.findRequiredViewAsType(source, R.id.tv_fangjianCode, "field 'tvFangjianCode'", TextView.class);
    target.tvGuPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_guPhoneNum, "field 'tvGuPhoneNum'", TextView.class);
    target.llUnitInfo = Utils.findRequiredViewAsType(source, R.id.ll_unitInfo, "field 'llUnitInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_send_xiaoxi, "field 'btnSendXiaoxi' and method 'onBtnClick'");
    target.btnSendXiaoxi = Utils.castView(view, R.id.btn_send_xiaoxi, "field 'btnSendXiaoxi'", Button.class);
    btnSendXiaoxiView = view;
    // p0 is the clicked view itself. It is forwarded so onBtnClick receives btn_send_xiaoxi here
    // and iv_back from the listener below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    // Bound for its click only; this view is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBtnClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
  }

  /**
   * Nulls target first so a second call throws. It then clears the fields and detaches both
   * listeners, so the views no longer point at the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cirIvAvatar = null;
    target.tvUsername = null;
    target.tvZhiwu = null;
    target.tvZhiwei = null;
    target.tvPhoneNum = null;
    target.tvEmail = null;
    target.tvNation = null;
    target.tvGendar = null;
    target.tvDaibiaoCode = null;
    target.tvWorkDanweiZhiwu = null;
    target.llDaibiaoInfo = null;
    target.tvFangjianCode = null;
    target.tvGuPhoneNum = null;
    target.llUnitInfo = null;
    target.btnSendXiaoxi = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnSendXiaoxiView.setOnClickListener(null);
    btnSendXiaoxiView = null;
  }
}

/*
 * Shows a contact's profile, fetched by user id. startActiviy passes a user id and a department id
 * as extras; initView reads them and, when an id is present, getUserInfo requests the record on an
 * IO thread. The response is handled on the main thread, where handlerUserInfo fills the views.
 * The message button opens a private chat only once a profile has loaded and the IM connection is
 * up. The button is hidden when the profile belongs to the signed-in user. userInfoSubscription is
 * cancelled in onDestroy.
 */
package cn.quataren.npc.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.user.AddressBookUserInfo;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.utils.NetWorkUtils;
import cn.quataren.npc.utils.UserManager;
import cn.quataren.npc.utils.glide.GlideUtils;
import cn.rongcloud.rce.lib.IMTask;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能描述: 联系人界面
 */

public class UserInfoActivity extends BaseActivity {

    @BindView(R.id.cir_iv_avatar)
    CircleImageView cirIvAvatar;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_zhiwu)
    TextView tvZhiwu;
    @BindView(R.id.tv_zhiwei)
    TextView tvZhiwei;
    @BindView(R.id.tv_phone_num)
    TextView tvPhoneNum;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_nation)
    TextView tvNation;
    /**
     * 性别
     */
    @BindView(R.id.tv_gendar)
    TextView tvGendar;
    @BindView(R.id.tv_daibiaoCode)
    TextView tvDaibiaoCode;
    @BindView(R.id.tv_workDanweiZhiwu)
    TextView tvWorkDanweiZhiwu;
    @BindView(R.id.ll_daibiaoInfo)
    LinearLayout llDaibiaoInfo;
    @BindView(R.id.tv_fangjianCode)
    TextView tvFangjianCode;
    @BindView(R.id.tv_guPhoneNum)
    TextView tvGuPhoneNum;
    @BindView(R.id.ll_unitInfo)
    LinearLayout llUnitInfo;

    private String userId;
    private String depId;

    /*列表id*/
    public static final String INTENT_ID = "intent_id";
    public static final String INTENT_DEP_ID = "intent_dep_id";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
     * Activity.
     */
    public static void startActiviy(Context mContext, String userId, String depId) {
        mContext.startActivity(new Intent(mContext, UserInfoActivity.class)
                .putExtra(INTENT_ID, userId)
                .putExtra(INTENT_DEP_ID, depId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used here; getUserInfo calls the Retrofit interface directly.
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_info;
    }

    @OnClick({R.id.iv_back, R.id.btn_send_xiaoxi})
    void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            // With no loaded profile, an error toast is shown. If the IM connection is not
            // CONNECTED or the user record is missing, the tap does nothing and shows no message.
            // The numeric id is turned into a String by adding an empty string to it.
            case R.id.btn_send_xiaoxi:
                if (userInfo == null) {
                    showToastMsg(getString(R.string.params_init_error));
                } else {
                    if (IMTask.IMLibApi.getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
                            && userInfo.getUser() != null) {
                        IMTask.IMKitApi.startPrivateChat(mContext, userInfo.getUser().getId() + "", userInfo.getUser().getUserName());
                    }
                }
                break;
            default:
               break;
        }
    }

    @Override
    public void initView() {
        super.initView();

        Intent intent = getIntent();
        // userId is read only when the extra exists. A missing or empty id shows an error toast
        // and makes no request.
        if (intent != null && intent.hasExtra(INTENT_ID)) {
            userId = intent.getStringExtra(INTENT_ID);
        }
        depId = intent.getStringExtra(INTENT_DEP_ID);
        if (TextUtils.isEmpty(userId)) {
            showToastMsg(getString(R.string.params_init_error));
        } else {
            getUserInfo();
        }

    }

    AddressBookUserInfo userInfo;

    /**
     * Does nothing while offline. depId is added to the query only when it is non-empty, so the
     * request can carry the id alone.
     */
    private void getUserInfo() {
        if (NetWorkUtils.isConnected(mContext)) {
            showProgress("正在获取数据");
            Map<String, Object> map = new HashMap<>();
            map.put("id", userId);
            if (!TextUtils.isEmpty(depId)) {
                map.put("depId", depId);
            }
            Observable<BaseResult<AddressBookUserInfo>> userInfoObservable = RetrofitManager.getInstance()
                    .getRetrofitInterface().getOtherPeopleUserInfo(map);

            userInfoSubscription = userInfoObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResult<AddressBookUserInfo>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideProgress();
                            if (e != null) {
                                showToastMsg(e.getMessage());
                            }
                        }

                        // The profile is applied only when the result code is 1 and both the data
                        // and its user are non-null. Any other code just hides the progress, with
                        // no message. The send button is hidden when the user id matches the
                        // signed-in user's id.
                        @Override
                        public void onNext(BaseResult<AddressBookUserInfo> result) {
                            hideProgress();
                            if (result != null) {
                                if (result.getCode() == 1) {
                                    if (null != result.getData()) {
                                        userInfo = result.getData();
                                        if (userInfo != null && userInfo.getUser() != null) {
                                            if (UserManager.getUserId() == userInfo.getUser().getId()) {
                                                btnSendXiaoxi.setVisibility(View.GONE);
                                            } else {
                                                btnSendXiaoxi.setVisibility(View.VISIBLE);
                                            }
                                            handlerUserInfo(userInfo);
                                        }
                                    }
                                }
                            }
                        }
                    });
        }

    }

    @BindView(R.id.btn_send_xiaoxi)
    Button btnSendXiaoxi;

    private Subscription userInfoSubscription;

    @Override
    protected void onDestroy() {
        if (userInfoSubscription != null && !userInfoSubscription.isUnsubscribed()) {
            userInfoSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Empty text values are shown as "--". An empty relation makes its view INVISIBLE rather than
     * GONE, so the space it takes in the layout stays.
     */
    private void handlerUserInfo(AddressBookUserInfo userInfo) {
        AddressBookUserInfo.UserBean user = userInfo.getUser();
        AddressBookUserInfo.MemberBean member = userInfo.getMember();

        if (user != null) {
            GlideUtils.loadImage(mContext, cirIvAvatar, user.getHeadImage(), R.drawable.icon_mrtx);
            tvUsername.setText(user.getUserName());
            if (TextUtils.isEmpty(user.getRelation())) {
                tvZhiwu.setVisibility(View.INVISIBLE);
            } else {
                tvZhiwu.setVisibility(View.VISIBLE);
                tvZhiwu.setText(user.getRelation());
            }
            tvZhiwei.setText(TextUtils.isEmpty(user.getDuty()) ? "--" : user.getDuty());
            tvPhoneNum.setText(TextUtils.isEmpty(user.getPhone()) ? "--" : user.getPhone());
            tvEmail.setText(TextUtils.isEmpty(user.getEmail()) ? "--" : user.getEmail());

            // User type 3 shows the member section and hides the unit section. If member is null,
            // neither section's visibility is changed. A sex value of 0 shows 男, and any other
            // value shows 女.
            if (user.getUserType() == 3) {
                if (member != null) {
                    llDaibiaoInfo.setVisibility(View.VISIBLE);
                    llUnitInfo.setVisibility(View.GONE);
                    tvNation.setText(TextUtils.isEmpty(member.getNation()) ? "--" : member.getNation());

                    if (member.getSex() == 0) {
                        tvGendar.setText("男");
                    } else {
                        tvGendar.setText("女");
                    }

                    tvDaibiaoCode.setText(TextUtils.isEmpty(member.getIdentifier()) ? "--" : member.getIdentifier());
                    tvWorkDanweiZhiwu.setText(TextUtils.isEmpty(member.getWorkUnit()) ? "--" : member.getWorkUnit());
                }
            } else {
                // Every other user type hides the member section and shows the room number and
                // fixed-line telephone instead.
                llDaibiaoInfo.setVisibility(View.GONE);
                llUnitInfo.setVisibility(View.VISIBLE);
                tvFangjianCode.setText(TextUtils.isEmpty(user.getRoomNo()) ? "--" : user.getRoomNo());
                tvGuPhoneNum.setText(TextUtils.isEmpty(user.getTelephone()) ? "--" : user.getTelephone());
            }
        }
    }

}

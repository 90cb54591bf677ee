/*
 * Shows the signed-in user's profile, a few settings values and action rows on one screen.
 * initView picks one of two sections from UserManager.getUserType(): for type 3 it reveals the
 * Daibiao section and fills it from a network request, and for any other type it fills the unit
 * section from the locally held UserBean. EventBus events either rerun initView or swap the
 * avatar. Registration happens in onCreate and again in initView when needed, and onDestroyView
 * undoes it. Taps on the setting, feedback, update, logout and identity rows all go through
 * onLLClick, which tells them apart by view id.
 */
package cn.quataren.npc.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.app.AppApplication;
import cn.quataren.npc.event.RefreshEvent;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.event.RefreshPersonAvatarEvent;
import cn.quataren.npc.model.user.DaibiaoUserInfo;
import cn.quataren.npc.model.user.DepartmentUserInfo;
import cn.quataren.npc.model.user.UserBean;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.SettingActivity;
import cn.quataren.npc.ui.activity.user.AppFeedbackActivity;
import cn.quataren.npc.ui.activity.user.ChangeUserActivity;
import cn.quataren.npc.ui.activity.user.ImgPreviewActivity;
import cn.quataren.npc.ui.fragment.base.BaseFragment;
import cn.quataren.npc.utils.NetWorkUtils;
import cn.quataren.npc.utils.UIUtils;
import cn.quataren.npc.utils.UserManager;
import cn.quataren.npc.utils.glide.GlideCacheUtil;
import cn.quataren.npc.utils.glide.GlideUtils;

import com.blankj.utilcode.util.AppUtils;
import com.tencent.bugly.beta.Beta;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonFragment extends BaseFragment {
    @BindView(R.id.cir_iv_avatar)
    CircleImageView cirIvAvatar;//头像
    @BindView(R.id.tv_username)
    TextView tvUsername;//姓名
    @BindView(R.id.tv_zhiwei)
    TextView tvZhiwei;//职位
    //        ===================================================
    //    代表个人信息
    //    ===================================================
    @BindView(R.id.tv_gendar)
    TextView tvGendar;//性别
    @BindView(R.id.tv_birth_date)
    TextView tvBirthDate;//出生日期
    @BindView(R.id.tv_birth_address)
    TextView tvBirthAddress;//出生地
    @BindView(R.id.tv_nation)
    TextView tvNation;//民族
    @BindView(R.id.tv_daibiao_jiebie)
    TextView tvDaibiaoJiebie;//代表届别
    @BindView(R.id.tv_daibiao_code)
    TextView tvDaibiaoCode;//代表证号
    @BindView(R.id.tv_jieci)
    TextView tvJieci;//届次
    @BindView(R.id.tv_dangpai)
    TextView tvDangpai;//党派
    @BindView(R.id.tv_rudang_time)
    TextView tvRudangTime;//入党时间
    @BindView(R.id.tv_biye_school)
    TextView tvBiyeSchool;//毕业学校院系
    @BindView(R.id.tv_xuewei)
    TextView tvXuewei;//学位
    @BindView(R.id.tv_work_zhiwei)
    TextView tvWorkZhiwei;//工作单位职位
    @BindView(R.id.tv_phon_num)
    TextView tvPhonNum;//手机号
    @BindView(R.id.tv_youbian)
    TextView tvYoubian;//邮编
    @BindView(R.id.tv_email)
    TextView tvEmail;//邮箱
    @BindView(R.id.tv_daibiao_type)
    TextView tvDaibiaoType;//代表类型
    @BindView(R.id.tv_daibiaoLvli)
    TextView tvDaibiaoLvli;//人大代表履历
//    ===================================================
//    工委信息
//    ===================================================

    @BindView(R.id.tv_unit_depart)
    TextView tvUnitDepart;//所属单位
    @BindView(R.id.tv_unit_phone)
    TextView tvUnitPhone;//办公电话
    @BindView(R.id.tv_unit_zhiwu)
    TextView tvUnitZhiwu;//职务

    /**
     * After initView, exactly one of this container and ll_unit_info_layout is VISIBLE and the
     * other is GONE, chosen by user type.
     */
    @BindView(R.id.ll_daibiao_info_layout)
    View ll_daibiao_info_layout;
    @BindView(R.id.ll_unit_info_layout)
    View ll_unit_info_layout;

    //    ===================================================
//    设置
//    ===================================================
    @BindView(R.id.tv_setting_size)
    TextView tvSize;//缓存大小
    @BindView(R.id.tv_setting_version)
    TextView tvVersion;//当前版本
    @BindView(R.id.tv_login_out)
    TextView tvLoginOut;

//    切换身份
    @BindView(R.id.ll_change_identify)
    LinearLayout ll_change_identify;
    @BindView(R.id.tv_identify)
    TextView tv_identify;

    /**
     * Holds the avatar address currently shown. initView and updateAvatar overwrite it, and
     * previewAndUpdateAvatar hands it to the preview screen. It stays an empty string until one of
     * them runs.
     */
    private String avatarUrl = "";

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_person;
    }

    @SuppressLint("SetTextI18n")
    @OnClick(R.id.cir_iv_avatar)
    void previewAndUpdateAvatar() {
        // The preview screen receives the current avatar under the extra key "avatar_url".
        Intent intent = new Intent(mActivity, ImgPreviewActivity.class);
        intent.putExtra("avatar_url", avatarUrl);
        startActivity(intent);
    }

    @OnClick(R.id.tv_username)
    void onPibanClick() {
    }

    @OnClick(R.id.tv_setting)
    void onSettingClick() {
        Intent intent = new Intent(mActivity, SettingActivity.class);
        startActivity(intent);
    }

    /**
     * Fills the header, the section for the user's role and the settings rows, all from
     * UserManager. onRefreshEvent also calls it with a null root view, and the body below uses
     * only bound fields, never rootView. The isRegistered check prevents a second EventBus
     * registration when onCreate has already registered this instance, because EventBus throws on
     * a duplicate register.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Log.e("xk", "  用户中心 initView getUserType：    " + UserManager.getUserType());
        // Type 3 shows the job title and the Daibiao section, then requests details. Every other
        // type hides both and fills the unit section without any network call.
        if (UserManager.getUserType() == 3) {
            //设置代表姓名
            tvUsername.setText(UserManager.getUserName());
            tvZhiwei.setVisibility(View.VISIBLE);
            ll_daibiao_info_layout.setVisibility(View.VISIBLE);
            ll_unit_info_layout.setVisibility(View.GONE);
            //设置代表头像
            avatarUrl = UserManager.getUserIcon();

            GlideUtils.loadImage(mActivity, cirIvAvatar, avatarUrl, R.drawable.icon_mrtx);
            getDaibiaoUserInfoData();
        } else {
            tvUsername.setText(UserManager.getUserName());
            // INVISIBLE hides the title but keeps its space in the header, unlike the GONE used
            // for the sections.
            tvZhiwei.setVisibility(View.INVISIBLE);
            ll_daibiao_info_layout.setVisibility(View.GONE);
            ll_unit_info_layout.setVisibility(View.VISIBLE);
            //设置用户头像
            avatarUrl = UserManager.getUserIcon();
            GlideUtils.loadImage(mActivity, cirIvAvatar, avatarUrl, R.drawable.icon_mrtx);
            // Each unit field shows "--" when its value is null or empty, since TextUtils.isEmpty
            // treats both alike.
            tvUnitDepart.setText(TextUtils.isEmpty(UserManager.getUserBean().getRelation()) ? "--" : UserManager.getUserBean().getRelation());
            tvUnitPhone.setText(TextUtils.isEmpty(UserManager.getPhone()) ? "--" : UserManager.getPhone());
            tvUnitZhiwu.setText(TextUtils.isEmpty(UserManager.getUserBean().getDuty()) ? "--" : UserManager.getUserBean().getDuty());
        }
        // The settings rows are rebuilt on every initView, so a refresh event also updates the
        // cache size and the visibility of the logout row.
        initSettingView();
    }

    /**
     * The cache size text comes straight from GlideCacheUtil. The logout row is shown only while
     * UserManager reports a login.
     */
    private void initSettingView() {
        //版本
        tvVersion.setText(AppUtils.getAppVersionName());
        //缓存大小
        tvSize.setText(GlideCacheUtil.getInstance().getCacheSize(mActivity));
        if (UserManager.isLogin()) {
            tvLoginOut.setVisibility(View.VISIBLE);
        } else {
            tvLoginOut.setVisibility(View.GONE);
        }
    }

    /**
     * Because this runs on every resume, a site chosen in ChangeUserActivity appears in
     * tv_identify once this screen comes back. Nothing is written when there is no UserBean or no
     * site.
     */
    @Override
    public void onResume() {
        super.onResume();
        UserBean userInfo = UserManager.getUserBean();
        if (userInfo != null && userInfo.getSiteDto() != null) {
            //设置切换身份---即会场名称
            tv_identify.setText(userInfo.getSiteDto().getSiteName());
        }
    }

    /**
     * 获取工委类型用户信息
     */
    private void getUnitUserInfoData() {
        // With no connection it returns silently, and the section keeps whatever text it already
        // had.
        if (!NetWorkUtils.isConnected(mActivity)) {
            return;
        }
        Observable<BaseResult<DepartmentUserInfo>> unitUserInfoRequest = RetrofitManager.getInstance().
                getRetrofitInterface().getUnitUserInfo(UserManager.getRelationId());
        // The request runs on an IO thread and its callbacks run on the main thread, where the
        // view updates must happen.
        unitUserInfoRequest.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResult<DepartmentUserInfo>>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        if (e != null) {
                            showToastMsg(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(BaseResult<DepartmentUserInfo> result) {
                        hideProgress();
                        // Only code 1 counts as success. Any other code is dropped without a
                        // message, while a thrown error shows its message as a toast.
                        if (result != null && result.code == 1) {
                            DepartmentUserInfo.DepartmentBean departmentBean = result.getData().getDepartment();
                            handlerUnitUserInfo(departmentBean);
                        }
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void handlerUnitUserInfo(DepartmentUserInfo.DepartmentBean info) {
        if (info != null) {
            tvUsername.setText(UserManager.getUserName());
        }
    }

    /**
     * 获取代表类型用户信息
     */
    private void getDaibiaoUserInfoData() {
        // Same offline rule as the unit request: no call is made and no message is shown.
        if (!NetWorkUtils.isConnected(mActivity)) {
            return;
        }
        Observable<BaseResult<DaibiaoUserInfo>> daibiaoUserInfoRequest = RetrofitManager.getInstance().
                getRetrofitInterface().getDaibiaoUserInfo(UserManager.getRelationId());
        daibiaoUserInfoRequest.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResult<DaibiaoUserInfo>>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        if (e != null) {
                            showToastMsg(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(BaseResult<DaibiaoUserInfo> result) {
                        hideProgress();
                        // A result whose code is not 1 leaves every Daibiao field as it was.
                        if (result != null && result.code == 1) {
                            DaibiaoUserInfo daibiaoInfo = result.getData();
                            handlerDaibiaoInfo(daibiaoInfo);
                        }
                    }
                });
    }

    /**
     * Copies the response into the Daibiao section. Most text fields fall back to "--" when empty.
     * The record field falls back to its own placeholder, and the term is always the period
     * followed by 届.
     */
    @SuppressLint("SetTextI18n")
    private void handlerDaibiaoInfo(DaibiaoUserInfo info) {
        if (info != null) {
            tvUsername.setText(UserManager.getUserName());
            tvZhiwei.setText(TextUtils.isEmpty(info.getDelegation()) ? "--" : info.getDelegation());
            // Sex 0 shows 男. Any other value, including an unexpected one, shows 女.
            if (info.getMember().getSex() == 0) {
                tvGendar.setText("男");
            } else {
                tvGendar.setText("女");
            }
            tvBirthDate.setText(TextUtils.isEmpty(info.getMember().getBirth()) ? "--" : info.getMember().getBirth());
            tvBirthAddress.setText(TextUtils.isEmpty(info.getMember().getNativePlace()) ? "--" : info.getMember().getNativePlace());
            tvNation.setText(TextUtils.isEmpty(info.getMember().getNation()) ? "--" : info.getMember().getNation());
            tvDaibiaoJiebie.setText(TextUtils.isEmpty(info.getDeputyClass()) ? "--" : info.getDeputyClass());
            tvDaibiaoCode.setText(TextUtils.isEmpty(info.getMember().getIdentifier()) ? "--" : info.getMember().getIdentifier());
            // The period is appended without a check, so a period of 13 gives "13届".
            tvJieci.setText(info.getMember().getPeriod() + "届");
            tvDangpai.setText(TextUtils.isEmpty(info.getParty()) ? "--" : info.getParty());
            tvRudangTime.setText(TextUtils.isEmpty(info.getMember().getPartyTime()) ? "--" : info.getMember().getPartyTime());
            tvBiyeSchool.setText(TextUtils.isEmpty(info.getMember().getGraduate()) ? "--" : info.getMember().getGraduate());
            tvXuewei.setText(TextUtils.isEmpty(info.getDegree()) ? "--" : info.getDegree());
            tvWorkZhiwei.setText(TextUtils.isEmpty(info.getMember().getWorkUnit()) ? "--" : info.getMember().getWorkUnit());
            tvPhonNum.setText(TextUtils.isEmpty(info.getMember().getPhone()) ? "--" : info.getMember().getPhone());
            tvYoubian.setText(TextUtils.isEmpty(info.getMember().getPostCode()) ? "--" : info.getMember().getPostCode());
            tvEmail.setText(TextUtils.isEmpty(info.getMember().getEmail()) ? "--" : info.getMember().getEmail());
            tvDaibiaoType.setText(TextUtils.isEmpty(info.getDeputyType()) ? "--" : info.getDeputyType());
            tvDaibiaoLvli.setText(TextUtils.isEmpty(info.getMember().getIntro()) ? "暂未添加" : info.getMember().getIntro());
        }
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.ll_setting_update, R.id.ll_setting_clear, R.id.ll_setting_feedback, R.id.tv_login_out, R.id.ll_change_identify})
    void onLLClick(View v) {
        // Drops a tap that UIUtils.isFastDoubleClick judges too close to the previous one, before
        // any branch runs.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_setting_clear://清除缓存
                GlideCacheUtil.getInstance().clearImageAllCache(mActivity);
                // The label is set to "0M" directly rather than by reading the cache size again
                // after clearing.
                tvSize.setText("0M");
                showToastMsg(R.string.tv_yql);
                break;
            case R.id.ll_setting_update://检查更新
                Beta.checkUpgrade();
                break;
            case R.id.ll_setting_feedback://意见反馈
                Intent feedbackIntent = new Intent(mActivity, AppFeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.tv_login_out:
                // Logout is handed to the application object along with a confirmation message;
                // this fragment performs no sign-out itself.
                AppApplication.getsInstance().loginAgainTip("确认退出登录");
                break;
            //切换身份
            case R.id.ll_change_identify:
                Intent i = new Intent(mActivity, ChangeUserActivity.class);
                // Starts ChangeUserActivity with request code 1000. The site label is then
                // refreshed by onResume when this screen returns.
                startActivityForResult(i, 1000);
                break;
        }
    }

    /**
     * Rebuilds the whole screen on a RefreshEvent by calling initView without a root view. For
     * type 3 users this also starts a new Daibiao request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        Log.e("xk", "RefreshEvent---个人中心界面界面-----");
        initView(null);
    }

    /**
     * Keeps avatarUrl in step with the image shown, so a later tap previews the new avatar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAvatar(RefreshPersonAvatarEvent event) {
        avatarUrl = event.getAvatarUrl();
        GlideUtils.loadImage(mActivity, cirIvAvatar, avatarUrl, R.drawable.icon_mrtx);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first registration happens before any view exists; initView registers again after a view teardown.
        EventBus.getDefault().register(this);
    }

    /**
     * Unregistering here means no event handler runs while the fragment has no view. initView
     * registers again when a new view is built.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}

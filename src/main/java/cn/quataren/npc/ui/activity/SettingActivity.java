/*
 * Settings screen that shows the app version, the image cache size and the current site name, plus
 * a logout entry shown only to a logged-in user. Taps on its rows lead to an upgrade check, cache
 * clearing, logout, password change, feedback or identity change. initView fills the version,
 * cache size and logout visibility once, while onResume refreshes the site name each time the
 * screen comes back. A successful result from the identity screen closes this one.
 */
package cn.quataren.npc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.app.AppApplication;
import cn.quataren.npc.model.user.UserBean;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.activity.user.AppFeedbackActivity;
import cn.quataren.npc.ui.activity.user.ChangePwdActivity;
import cn.quataren.npc.ui.activity.user.ChangeUserActivity;
import cn.quataren.npc.utils.UIUtils;
import cn.quataren.npc.utils.UserManager;
import cn.quataren.npc.utils.glide.GlideCacheUtil;
import cn.quataren.npc.widget.CommonTopBar;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.socks.library.KLog;
import com.tencent.bugly.beta.Beta;

/**
 * 系统设置
 */

public class SettingActivity extends BaseActivity {

    @BindView(R.id.tv_setting_version)
    TextView tvVersion;
    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.tv_setting_size)
    TextView tvSize;

    @BindView(R.id.tv_login_out)
    TextView tvLoginOut;

    @BindView(R.id.ll_change_identify)
    LinearLayout ll_change_identify;

    @BindView(R.id.tv_identify)
    TextView tv_identify;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_setting;
    }


    @OnClick({R.id.ll_setting_change_pwd, R.id.ll_setting_feedback, R.id.ll_setting_update, R.id.ll_setting_clear, R.id.tv_login_out, R.id.ll_change_identify})
    void onLLClick(View view) {
        // Taps that UIUtils.isFastDoubleClick reports as too close to a previous tap are dropped,
        // so a double tap does not open two screens.
        if (!UIUtils.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.ll_setting_update:
                    Beta.checkUpgrade();
                    break;
                case R.id.ll_setting_clear:
                    GlideCacheUtil.getInstance().clearImageAllCache(mContext);
                    // The label is set straight to 0M rather than measuring the cache again after
                    // clearing.
                    tvSize.setText("0M");
                    showToastMsg(R.string.tv_yql);
                    break;
                case R.id.tv_login_out:
                    // Logout goes to the application object with a confirmation message; this
                    // screen does not end the session itself.
                    AppApplication.getsInstance().loginAgainTip("确认退出登录");
                    break;
                case R.id.ll_setting_change_pwd:
                    startActivity(new Intent(mContext, ChangePwdActivity.class));
                    break;
                case R.id.ll_setting_feedback:
                    startActivity(new Intent(mContext, AppFeedbackActivity.class));
                    break;
                case R.id.ll_change_identify:

                    // Request code 1000 is the one onActivityResult matches to close this screen.
                    startActivityForResult(new Intent(mContext, ChangeUserActivity.class), 1000);

                    break;

            }
        }
    }

    @Override
    protected boolean isSetStatusBarThemeColor() {
        return true;
    }

    @Override
    public void initView() {
        tvVersion.setText(AppUtils.getAppVersionName());
        tvSize.setText(GlideCacheUtil.getInstance().getCacheSize(mContext));

        // The logout entry is hidden when no user is logged in, so it cannot be tapped without a
        // session.
        if (UserManager.isLogin())
            tvLoginOut.setVisibility(View.VISIBLE);
        else tvLoginOut.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read in onResume rather than initView so that a site picked on the identity screen shows
        // on return; if the user or the site is null, the previous text stays.
        UserBean userInfo = UserManager.getUserBean();
        if (userInfo != null && userInfo.getSiteDto() != null) {
            tv_identify.setText(userInfo.getSiteDto().getSiteName());
        }


    }

    private void pingfen() {
        try {
            // The market: URI asks an installed app store to open this package's page; if nothing
            // handles it, startActivity throws and the catch only logs.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());//启动market进入本应用的详情界面
            KLog.e("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.d("--11--该手机应用市场没有此应用");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both RESULT_OK and code 1000 are required, so backing out of the identity screen keeps
        // settings open.
        if (Activity.RESULT_OK == resultCode && requestCode == 1000) {

            finish();
        }
    }
}

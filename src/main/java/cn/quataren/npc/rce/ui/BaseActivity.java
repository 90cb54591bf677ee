/*
 * Base screen that puts every subclass layout under a shared action bar. onCreate installs the
 * base frame and looks up the bar and content views. It wires the back and option buttons to
 * overridable hooks, may start a cached auto-login, and finally hands an ActionBar helper to
 * onCreateActionBar. The setContentView overrides and the inner ActionBar both use views found in
 * onCreate, so they only work after super.onCreate has run.
 */
package cn.quataren.npc.rce.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.imkit.RongConfigurationManager;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.RongIMClient;

/**
 * BaseActivity
 * 根 Activity，所有 Activity 默认继承自此类，定义 BaseActivity 具备的功能
 * <p>
 * 1. 支持全局组件变更语言的功能
 * 2. 提供 ActionBar 区域
 * 3. 检查是否已经登录
 */
public class BaseActivity extends FragmentActivity {

    /* Activity成员变量定义区域 */
    // Action Bar 容器
    private ViewGroup actionBarContainer;

    // 返回按钮
    private ImageButton backImgBtn;
    // 选项按钮
    private ImageButton optionImgBtn;

    // 标题 TextView
    private TextView titleTextView;

    // 副标题 TextView
    private TextView subTitleTextView;

    private TextView tvMidTitle;

    // 标题的容器控件
    private ViewGroup titleLinearLayout;

    // 内容的容器控件
    private ViewGroup contentLinearLayout;

    /* 其他变量定义区域 */
    protected final String TAG = this.getClass().getSimpleName();

    // 是否是推送进入
    protected boolean isPush;

    protected ActionBar actionBar;

    /**
     * attachBaseContext
     * 全局组件变更语言的功能
     * @param newBase Context
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by RongConfigurationManager becomes the activity's base, so
        // resources and strings are resolved through its configuration rather than the raw one.
        Context context = RongConfigurationManager.getInstance()
                .getConfigurationContext(newBase);
        super.attachBaseContext(context);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        RceLog.i(TAG, "onCreate, savedInstanceState = " + savedInstanceState);
        super.onCreate(savedInstanceState);

        // Calls the superclass directly because the overrides below redirect setContentView into
        // the content container; this installs the frame that holds both the bar and that
        // container.
        super.setContentView(R.layout.rce_activity_base);

        // 初始化成员变量
        actionBarContainer = (ViewGroup) findViewById(R.id.rl_actionbar);

        backImgBtn = (ImageButton) findViewById(R.id.imgbtn_nav_back);
        optionImgBtn = (ImageButton) findViewById(R.id.imgbtn_nav_option);
        titleTextView = (TextView) findViewById(R.id.tv_nav_title);
        subTitleTextView = (TextView) findViewById(R.id.tv_nav_sub_title);
        // Both fields are typed ViewGroup but the views are cast to LinearLayout, so the layout
        // must declare these two ids as LinearLayouts or a ClassCastException is thrown.
        titleLinearLayout = (LinearLayout) findViewById(R.id.ll_nav_title);
        contentLinearLayout = (LinearLayout) findViewById(R.id.ll_content);
        tvMidTitle = (TextView) findViewById(R.id.tv_nav_mid_title);

        backImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        optionImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionClick();
            }
        });

        // The push flag comes from the isFromPush query parameter of the launch URI. Only the
        // exact string true sets isPush and only false marks a background notification; any other
        // value, or a missing URI, sets neither.
        final Uri uri = getIntent() != null ? getIntent().getData() : null;
        String isFromPush = null;
        if (uri != null)
            isFromPush = uri.getQueryParameter("isFromPush");
        isPush = isFromPush != null && isFromPush.equals("true");
        boolean isBackgroundNotify = isFromPush != null && isFromPush.equals("false");

        // Auto-login is tried in three cases: opened from push, opened from a background
        // notification while the IM connection is DISCONNECTED, or recreated from saved state
        // while it is not CONNECTED.
        if (isPush || (isBackgroundNotify && IMTask.IMKitApi.getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED))
                    || (savedInstanceState != null && !IMTask.IMKitApi.getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)))
        {

            // Without a cached user id there is nothing to log in with; returning here also skips
            // onCreateActionBar, which leaves actionBar unset for this instance.
            if(TextUtils.isEmpty(CacheTask.getInstance().getUserId()))
                return;

            // 在 自动登录 的时候，不用关心是否登录成功的回调
            AuthTask.getInstance().loginWithCache();

        }
        // 初始化 Action Bar
        onCreateActionBar(new ActionBar());
    }

    /**
     * Inflates into the content container instead of replacing the window content, so subclasses
     * keep the shared bar above their layout; calling it before super.onCreate would hit a null
     * container.
     */
    @Override
    public void setContentView(int layoutResuID) {
        LayoutInflater.from(this).inflate(layoutResuID, contentLinearLayout);
    }

    @Override
    public void setContentView(View view) {
        contentLinearLayout.addView(view);
    }

    /**
     * Runs at the end of onCreate; subclasses override it to configure the bar, and this version
     * only keeps the helper in the actionBar field.
     */
    public void onCreateActionBar(ActionBar actionbar) {
        actionBar = actionbar;
    }

    /**
     * 返回按钮点击事件，左上角返回按钮点击事件
     */
    public void onBackClick() {
        finish();
    }

    /**
     * 选项按钮点击事件，右上角选项按钮点击事件
     */
    public void onOptionClick() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For any request code except 255, if some requested permissions are still not granted, an
        // alert listing them is shown and the superclass handler is skipped; otherwise the result
        // goes to the superclass.
        if (requestCode != 255 && !PermissionCheckUtil.checkPermissions(this, permissions)) {
            PermissionCheckUtil.showRequestPermissionFailedAlter(BaseActivity.this, PermissionCheckUtil.getNotGrantedPermissionMsg(this, permissions, grantResults));
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onDestroy() {
        RceLog.i(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * ActionBar 定义
     */
    public class ActionBar {
        /**
         * 设置 ActionBar 左侧返回按钮所使用的图片资源
         */
        public void setBackDrawable(Drawable drawable) {
            backImgBtn.setVisibility(View.VISIBLE);
            backImgBtn.setImageDrawable(drawable);
        }

        /**
         * 设置 ActionBar 中选项按钮所使用的图片资源
         */
        public void setOptionDrawable(Drawable drawable) {
            optionImgBtn.setVisibility(View.VISIBLE);
            optionImgBtn.setImageDrawable(drawable);
        }

        /**
         * 设置 ActionBar 中选项按钮是否显示
         */
        public void setOptionVisible(int visible) {
            // Takes a View visibility constant such as View.GONE, not a boolean.
            optionImgBtn.setVisibility(visible);
        }

        /**
         * 设置 ActionBar 中间标题
         */
        public void setTitle(String title) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }

        /**
         * 设置 ActionBar 中间标题
         */
        public void setTitle(@StringRes int resuId) {
            String title = getString(resuId);
            setTitle(title);
        }



        public void setSubTitle(String subTitle) {
            // An empty or null subtitle hides the view instead of showing blank text.
            if (!TextUtils.isEmpty(subTitle)) {
                subTitleTextView.setVisibility(View.VISIBLE);
                subTitleTextView.setText(subTitle);
                subTitleTextView.setTextColor(getResources().getColor(R.color.color_gray_text));
            } else {
                subTitleTextView.setVisibility(View.GONE);
            }
        }

        /**
         * 设置导航条是否显示
         */
        public void setActionBarVisibility(int visibility) {
            actionBarContainer.setVisibility(visibility);
        }

        public void setMiddleTitle(String title){

            if (!TextUtils.isEmpty(title)) {
                tvMidTitle.setVisibility(View.VISIBLE);
                tvMidTitle.setText(title);
            } else {
                tvMidTitle.setVisibility(View.GONE);
            }
        }

        /**
         * 隐藏默认的导航条控件，并把指定布局填充到导航条容器中
         */
        public View setActionBar(int resId) {
            backImgBtn.setVisibility(View.GONE);
            optionImgBtn.setVisibility(View.GONE);
            titleLinearLayout.setVisibility(View.GONE);
            // Inflating with a root attaches the layout and returns that root, so the returned
            // View is the bar container, not the top view of the inflated layout.
            return LayoutInflater.from(BaseActivity.this).inflate(resId, actionBarContainer);
        }
    }

}

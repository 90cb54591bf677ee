/*
 * Runs a sign-in screen where the user enters a phone number and an SMS code, then signs in with
 * that number and code. Requesting a code goes through the presenter and starts a 60-second
 * countdown on the code button. Signing in goes through either the throttled login button or the
 * keyboard's Go action, and the presenter answers through the LoginView callbacks. On success,
 * showResult saves the user, registers a push alias and tags, starts an AuthTask session with the
 * same field values and opens MainActivity. Layout listeners shrink and scroll the ScrollView so
 * the soft keyboard does not cover the form.
 */
package cn.quataren.npc.ui.activity.user;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.app.AppApplication;
import cn.quataren.npc.jpreceiver.TagAliasOperatorHelper;
import cn.quataren.npc.model.user.UserBean;
import cn.quataren.npc.presenter.LoginPresenter;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.ui.activity.MainActivity;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.utils.InputFilterUtils;
import cn.quataren.npc.utils.NetWorkUtils;
import cn.quataren.npc.utils.UserManager;
import cn.quataren.npc.view.LoginView;
import cn.quataren.npc.widget.input.ClearWriteEditTextT;
import cn.jpush.android.api.JPushInterface;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;

import com.blankj.utilcode.util.SPUtils;
import com.jakewharton.rxbinding.view.RxView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 功能描述: 登录界面
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView, TextWatcher, View.OnLayoutChangeListener, CompoundButton.OnCheckedChangeListener, AuthTask.LoginStateObserver {

    private final String TAG = getClass().getSimpleName();

    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.userName)
    ClearWriteEditTextT userName;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.login)
    Button btnLogin;
    @BindView(R.id.btn_getCode)
    Button btnGetCode;

    /**
     * Asks for a code only when the network is connected and the number passes the phone check;
     * with no connection nothing happens and no message is shown. The countdown starts before the
     * request so the button is disabled at once, and codeFailed undoes it if the request fails.
     */
    @OnClick(R.id.btn_getCode)
    public void btn_getCode() {
        if (NetWorkUtils.isConnected(this)) {
            if (TextUtils.isEmpty(getUsername())) {
                showToastMsg("请输入手机号");
                return;
            }
            if (!InputFilterUtils.isChinaPhoneLegal_simple(getUsername())) {
                showToastMsg(getResources().getString(R.string.phone_wrong));
                return;
            }

            countDown();
            showProgress("");
            mPresenter.getCode(getUsername(), "1");
        }

    }

    @BindView(R.id.scrollViewLogin)
    ScrollView scrollViewLogin;
    /**
     * 屏幕高度
     */
    private int screenHeight = 0;
    /**
     * 软件盘弹起后所占高度阀值
     */
    private int keyHeight = 0;
    Subscription subscription;
    /**
     * Shared by countDown and codeFailed. onNext shows the seconds left, and both onCompleted and
     * onError restore the button text and enable it again. Because of this, codeFailed can call
     * onError directly to reset the button early.
     */
    private Observer<Long> countObserver = new Observer<Long>() {
        @Override
        public void onCompleted() {
            btnGetCode.setText("重新获取");
            btnGetCode.setEnabled(true);
        }

        @Override
        public void onError(Throwable e) {
            btnGetCode.setText("重新获取");
            btnGetCode.setEnabled(true);
        }

        @Override
        public void onNext(Long aLong) {
            btnGetCode.setText(aLong + "秒");
        }
    };

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isSetStatusBarColorTransparent() {
        return true;
    }

    @Override
    protected boolean isSetStatusBarThemeColor() {
        return false;// 不设置状态栏字体颜色
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public void initView() {
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // Example: a 1920-pixel-high screen gives keyHeight 320, so onLayoutChange treats a layout
        // that shrinks by more than 320 pixels as the keyboard opening.
        keyHeight = screenHeight / 6;//弹起高度阀值为屏幕高度的1/6
        resetScrollView();

        InputFilterUtils.setEditTextInputSpace(code);

        userName.addTextChangedListener(this);
        code.addTextChangedListener(this);
        scrollViewLogin.addOnLayoutChangeListener(this);

        // throttleFirst keeps the first tap and drops any further taps within one second, so a
        // quick double tap sends only one login request.
        RxView.clicks(btnLogin)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        login();
                    }
                });

        code.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for the Go action, which consumes it; every other IME action
                // is left to the default handling.
                boolean flag = actionId == EditorInfo.IME_ACTION_GO;
                if (flag) {
                    login();
                }
                return flag;
            }
        });

        // On a forced re-login, the cache and the previously registered login-state observers are
        // cleared first. Only after that is this activity added as an observer.
        boolean reLogin = getIntent().getBooleanExtra(Const.RE_LOGIN, false);
        if (reLogin) {
            // 清空缓存
            CacheTask.getInstance().clearAllCache();
            // 清除已有的登录状态监听
            AuthTask.getInstance().clearLoginStateObserver();
        }
        AuthTask.getInstance().addLoginStateObserver(this);
    }

    /**
     * Sends the phone number as username and the trimmed code as password. Nothing is sent while
     * offline.
     */
    public void login() {
        if (NetWorkUtils.isConnected(this)) {
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("username", getUsername());
            map.put("password", getPassword());

            showProgress("正在登录");
            mPresenter.login(map);
        }
    }

    @OnClick(R.id.iv_btn_back)
    void onBackClick() {
        LoginActivity.this.finish();
    }

    /**
     * 倒计时
     */
    private void countDown() {
        // interval emits 0, 1, 2… once per second, starting immediately. take(60) stops after 60
        // emissions, and map turns them into 60 down to 1, so the button shows "60秒" first and
        // "1秒" last before onCompleted runs. doOnSubscribe disables the button as the timer
        // starts. observeOn moves the updates to the main thread because interval emits on a
        // background scheduler.
        subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(60)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return 60 - aLong;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        btnGetCode.setEnabled(false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(countObserver);
    }

    public String getUsername() {
        return userName.getText().trim();
    }

    public String getPassword() {
        return code.getText().toString().trim();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Both fields share this watcher. The login button is enabled only while both trimmed values
     * are non-empty, so a field holding only spaces keeps it disabled.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(getUsername()) && !TextUtils.isEmpty(getPassword())) {
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switches the code field between plain and masked display. Each branch then puts the
        // cursor back at the end of the trimmed text.
        if (isChecked) {
            // 选择状态 显示明文--设置为可见的密码
            code.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            code.setSelection(getPassword().length());
        } else {
            // 默认状态显示暗文--设置文本 | 密码
            code.setTransformationMethod(PasswordTransformationMethod.getInstance());
            code.setSelection(getPassword().length());
        }
    }

    @Override
    public void showResult(UserBean user) {
        hideProgress();
        UserManager.saveUserInfo(user);
        // Push delivery is resumed if it was stopped, before the alias and tag requests are made.
        if (JPushInterface.isPushStopped(AppApplication.getContext())) {
            JPushInterface.resumePush(AppApplication.getContext());
        }

        //增加极光别名
        TagAliasOperatorHelper.TagAliasBean tagAliasBean_alias = new TagAliasOperatorHelper.TagAliasBean();
        //设置别名
        tagAliasBean_alias.action = 2;
        tagAliasBean_alias.isAliasAction = true;
        tagAliasBean_alias.alias = UserManager.getSendParam() + "";
        // The shared sequence counter is increased before each request, so the alias request and
        // the tag request carry different sequence numbers.
        TagAliasOperatorHelper.sequence++;
        TagAliasOperatorHelper.getInstance().handleAction(
                getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean_alias);

        Set<String> tagSet = new HashSet<>();
        // Tags join fixed prefixes to the department id and user type; for example, depId 12 and
        // type 3 give "people_department_12" and "people_type_3".
        tagSet.add("people_department_" + UserManager.getUserBean().getDepId());
        tagSet.add("people_type_" + UserManager.getUserType());

        //设置标签
        TagAliasOperatorHelper.TagAliasBean tagAliasBean_tag = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean_tag.action = 2;
        tagAliasBean_tag.isAliasAction = false;
        tagAliasBean_tag.tags = tagSet;
        TagAliasOperatorHelper.sequence++;
        TagAliasOperatorHelper.getInstance().handleAction(
                getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean_tag);

        showToastMsg(getResources().getString(R.string.login_success));

        SPUtils.getInstance().put("login_name", user.getLoginName());
        // The session login reads the number and code straight from the fields, so it must run
        // before finish() closes this screen.
        AuthTask.getInstance().login(getUsername(), getPassword(), LoginStatus.LOGIN_STATUS.online);

        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        LoginActivity.this.finish();
    }

    @Override
    public void onError(String error) {
        hideProgress();
        showToastMsg(error);
    }

    @Override
    public void onSuccess(String success) {

    }

    @Override
    public void codeSuccess(String msg) {
        hideProgress();
        showToastMsg(R.string.get_code_success);
    }

    /**
     * Resets the code button through the shared observer and cancels the timer, so the countdown
     * stops ticking and the user can request again.
     */
    @Override
    public void codeFailed(String failedInfo) {
        hideProgress();
        showToastMsg(failedInfo);
        countObserver.onError(null);
        subscription.unsubscribe();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops later ticks from updating the button after the activity is
        // gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onLoginSuccess() {
        RceLog.d(TAG, "onLoginSuccess");
    }

    @Override
    public void onLoginFailure(RceErrorCode rceErrorCode, LoginInfo loginInfo) {

    }

    @Override
    public void onInactive() {

    }

    @Override
    public void onReLogin(ITask.ReLoginType reLoginType) {

    }

    @Override
    public void onConnectSuccess() {
        RceLog.d(TAG, "onConnectSuccess");
    }

    /**
     * 改变滚轮位置
     */
    private void changeScrollView() {
        // Waits 300 ms so the layout can settle with the keyboard open. It then scrolls to the
        // view's own height, which ScrollView clamps to its largest scroll offset, bringing the
        // bottom of the form into view.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToPosition(0, scrollViewLogin.getHeight());
            }
        }, 300);
    }

    /**
     * 滑动到指定位置
     */
    public void scrollToPosition(int x, int y) {
        // Both animators drive the ScrollView's scrollX and scrollY properties through their
        // setters. The AnimatorSet runs them side by side over one second.
        ObjectAnimator xTranslate = ObjectAnimator.ofInt(scrollViewLogin, "scrollX", x);
        ObjectAnimator yTranslate = ObjectAnimator.ofInt(scrollViewLogin, "scrollY", y);
        AnimatorSet animators = new AnimatorSet();  //组合动画
        animators.setDuration(1000);  //设置动画时间
        animators.playTogether(xTranslate, yTranslate); //两个动画同时开启
        animators.start();
    }

    private Handler handler = new Handler();

    /**
     * 监听软键盘的弹起和隐藏
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        //只要控件将Activity向上推的高度超过了1/6屏幕高，就认为软键盘弹起
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            // Both bottoms must be non-zero, so the first layout pass, which has an old bottom of
            // 0, is never taken as a keyboard change.
            changeScrollView();
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {}
    }

    /**
     * 全屏布局时-获取打开软键盘时屏幕实际可用大小(解决软键盘遮挡问题)
     */
    private void resetScrollView() {
        // On Lollipop and later, every global layout sets the ScrollView's bottom margin to the
        // part of the screen below the visible window frame. Example: a 1920-pixel screen with the
        // visible frame ending at 1200 gives a margin of 720, which lifts the content above the
        // keyboard. The margin drops back toward 0 when the keyboard closes. The cast assumes the
        // ScrollView's parent is a FrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final View decorView = getWindow().getDecorView();
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Rect rect = new Rect();
                            decorView.getWindowVisibleDisplayFrame(rect);
                            int screenHeight = getScreenHeight();
                            int heightDifference = screenHeight - rect.bottom;
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                                    scrollViewLogin.getLayoutParams();
                            // Only a changed margin asks for a new layout; asking every time
                            // would start the next global layout and never stop.
                            if (layoutParams.bottomMargin != heightDifference) {
                                layoutParams.setMargins(0, 0, 0, heightDifference);
                                scrollViewLogin.requestLayout();
                            }
                        }
                    });
        }
    }

    /**
     * 获取屏幕高度(像素)
     */
    private int getScreenHeight() {
        // Reads the display metrics fresh on each call, unlike the screenHeight field, which is
        // captured only once in initView.
        WindowManager manager = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
}

/*
 * Sets up every screen in a fixed order on creation: status bar style, layout, ButterKnife
 * bindings, presenter, optional StateView, then the subclass's initView hook. On destruction it
 * detaches the presenter and releases the bindings. Subclasses supply the layout id and the
 * presenter, and may override setRootView, initView and the status-bar flags. Small helpers wrap
 * toasts, a progress dialog, activity starts and EventBus registration.
 */
package cn.quataren.npc.ui.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.quataren.npc.R;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.statusbar.StatusBarUtil;
import cn.quataren.npc.widget.CommonToast;
import cn.quataren.npc.widget.XKProgressDialog;

import com.github.nukc.stateview.StateView;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity 基类：设置布局、绑定控件、创建 Presenter，再调用 initView。
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity {

    protected Activity mContext;
    protected P mPresenter;
    protected StateView mStateView;
    /**
     * 子类在 setRootView 中指定，非空时在其上挂载 StateView（加载中、空、重试）
     */
    protected ViewGroup rootView;
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // When both flags are true, the transparent status bar wins and the theme color is never
        // applied.
        if (isSetStatusBarColorTransparent()) {
            StatusBarUtil.setTransparent(this);
        } else if (isSetStatusBarThemeColor()) {
            StatusBarUtil.setStatusBarColor(this, R.color.app_theme_color);
        }
        setContentView(getContentViewLayoutID());
        // Binding must follow setContentView, because the generated binding searches the decor
        // view and throws when a required view is missing.
        mUnbinder = ButterKnife.bind(this);
        mPresenter = createPresenter();
        // setRootView runs after binding, so a subclass may assign a bound view to rootView;
        // mStateView stays null when it does not.
        setRootView();
        if (rootView != null) {
            mStateView = StateView.inject(rootView);
        }
        // initView runs last, once the views, the presenter and mStateView are ready.
        initView();
    }

    protected abstract P createPresenter();

    protected abstract int getContentViewLayoutID();

    public void initView() {
    }

    public void setRootView() {
    }

    /**
     * 状态栏使用主题色
     */
    protected boolean isSetStatusBarThemeColor() {
        return false;
    }

    /**
     * 状态栏透明（内容延伸到状态栏下）
     */
    protected boolean isSetStatusBarColorTransparent() {
        return false;
    }

    /**
     * 是否支持滑动返回，编辑页关闭以免误触
     */
    public boolean isSupportSwipeBack() {
        return true;
    }

    public void showToastMsg(String msg) {
        CommonToast.showToastMsg(this, msg);
    }

    public void showToastMsg(int stringId) {
        CommonToast.showToastMsg(this, stringId);
    }

    public void showProgress(String msg) {
        XKProgressDialog.show(this, msg);
    }

    public void hideProgress() {
        XKProgressDialog.hideDialog(this);
    }

    protected void readyGo(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    protected void readyGoThenKill(Class<?> clazz) {
        readyGo(clazz);
        finish();
    }

    public void registerEventBus(Object subscriber) {
        // The isRegistered check lets callers register more than once, since EventBus throws when
        // the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPresenter is null if createPresenter returned null.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }
}

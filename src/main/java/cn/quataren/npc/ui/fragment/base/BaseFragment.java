/*
 * Base for fragments tied to a presenter. onCreateView inflates the subclass layout, binds its
 * views with ButterKnife, creates the presenter, optionally injects a StateView, and then hands
 * off to initView, in that order. Binding comes before the presenter and initView, so both can use
 * the bound fields. onDestroyView detaches the presenter and unbinds the views. EventBus helpers
 * register and unregister only when needed.
 */
package cn.quataren.npc.ui.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.widget.CommonToast;
import cn.quataren.npc.widget.XKProgressDialog;

import com.github.nukc.stateview.StateView;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment 基类：加载布局、绑定控件、创建 Presenter，在 getStateViewRoot 上挂载 StateView 后调用 initView。
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {

    /**
     * Set in onAttach; the cast throws if the host context is not an Activity.
     */
    protected Activity mActivity;
    protected P mPresenter;
    protected StateView mStateView;
    /**
     * Nulled after unbinding so a later onDestroyView does not unbind twice, which the bindings
     * would reject with an exception.
     */
    private Unbinder mUnbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with attachToRoot false leaves attaching the view to the fragment framework.
        View rootView = inflater.inflate(getContentViewLayoutID(), container, false);
        mUnbinder = ButterKnife.bind(this, rootView);
        mPresenter = createPresenter();
        View stateViewRoot = getStateViewRoot();
        // The default getStateViewRoot returns null, which fails instanceof, so no StateView is
        // injected unless a subclass overrides it; a subclass may instead set mStateView itself in
        // initView.
        if (stateViewRoot instanceof ViewGroup) {
            mStateView = StateView.inject((ViewGroup) stateViewRoot);
        }
        initView(rootView);
        return rootView;
    }

    protected abstract P createPresenter();

    protected abstract int getContentViewLayoutID();

    /**
     * StateView（加载中、空、重试）挂载的容器，null 表示不挂载
     */
    public View getStateViewRoot() {
        return null;
    }

    public void initView(View rootView) {
    }

    public void showToastMsg(String msg) {
        CommonToast.showToastMsg(mActivity, msg);
    }

    public void showToastMsg(int stringId) {
        CommonToast.showToastMsg(mActivity, stringId);
    }

    public void hideProgress() {
        XKProgressDialog.hideDialog(mActivity);
    }

    public void registerEventBus(Object subscriber) {
        // Checking first avoids the exception EventBus throws when the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregisterEventBus(Object subscriber) {
        // Unregistering is skipped for subscribers not registered, so calling this repeatedly is
        // harmless.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            // The presenter is detached before the views are unbound; mPresenter itself is kept,
            // not nulled.
            mPresenter.detachView();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }
}

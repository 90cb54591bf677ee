/*
 * Web-view screen built on BaseWebViewActivity with the activity_lvzhihd_detail layout and no
 * presenter. It returns true from isSetStatusBarThemeColor and leaves the load-finished and
 * load-error callbacks empty.
 */
package cn.quataren.npc.ui.activity.platform;

import cn.quataren.npc.R;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.activity.base.BaseWebViewActivity;

/**
 * 履职活动详情
 */
public class LvzhihdDetailActivity extends BaseWebViewActivity {


    @Override
    protected boolean isSetStatusBarThemeColor() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lvzhihd_detail;
    }


    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onLoadError() {

    }
}

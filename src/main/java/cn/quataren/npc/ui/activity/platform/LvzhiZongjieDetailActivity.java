/*
 * Displays the summary detail layout. It has no presenter and only supplies its layout id to
 * BaseActivity.
 */
package cn.quataren.npc.ui.activity.platform;

import cn.quataren.npc.R;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;

//总结详情
public class LvzhiZongjieDetailActivity extends BaseActivity {
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lvzhi_zongjie_detail;
    }



}

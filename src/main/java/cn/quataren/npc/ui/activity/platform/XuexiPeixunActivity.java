/*
 * Shows study-and-training content as one tab per channel. initView shows a progress indicator and
 * asks the presenter for channels, passing 2. The presenter calls back showChannelsResult, which
 * builds a fragment for each channel and fills the pager. It then hooks the MagicIndicator tab
 * strip to the same pager and lists and hides the progress. onError hides the progress and shows
 * the message as a toast.
 */
package cn.quataren.npc.ui.activity.platform;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.zixun.NewsChannelsItemModel;
import cn.quataren.npc.model.zixun.NewsModel;
import cn.quataren.npc.presenter.XuexiPeixunListPresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.viewpager.ViewPagerAdapter;
import cn.quataren.npc.ui.fragment.XuexiPeixunFragment;
import cn.quataren.npc.utils.magicIndicator.MagicIndicatorUtils;
import cn.quataren.npc.view.XuexiPeixunListView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * activity 学习培训列表
 */

public class XuexiPeixunActivity extends BaseActivity<XuexiPeixunListPresenter> implements XuexiPeixunListView{
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;

    @Override
    protected XuexiPeixunListPresenter createPresenter() {
        return new XuexiPeixunListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_xuexi_peixun;
    }


    /**
     * titleList and fragments run in parallel: the title at index i belongs to the fragment at
     * index i, and both the adapter and the indicator read them.
     */
    private List<String> titleList = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ViewPagerAdapter pagerAdapter;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @Override
    public void initView() {
        showProgress("");
        requestData();
    }


    private void requestData() {
        mPresenter.newsChannels(2);
    }



    @Override
    public void showResult(NewsModel result) {

    }

    @Override
    public void showChannelsResult(List<NewsChannelsItemModel> newsChannelsList) {
        // Only a non-empty list builds tabs and hides the progress indicator.
        if (newsChannelsList.size()>0){
            initTabs(newsChannelsList);
            // Runs after initTabs, so the lists it receives are already filled and the pager
            // already has its adapter.
            MagicIndicatorUtils.initMagicIndicator_background_themeColor(this,magicIndicator,mViewPager,fragments,titleList);
            hideProgress();
        }
    }

    private void initTabs(List<NewsChannelsItemModel> newsChannelsList) {
        for (NewsChannelsItemModel obj : newsChannelsList){
            // Each page is keyed by the channel id and titled with the channel name, in the order
            // the channels arrive.
            fragments.add(XuexiPeixunFragment.newInstance(obj.getId()));
            titleList.add(obj.getName());
        }
        pagerAdapter = new ViewPagerAdapter(fragments,titleList,getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so every page stays alive when the user switches tabs;
        // with 4 channels the limit is 4 and no page is destroyed.
        mViewPager.setOffscreenPageLimit(fragments.size());

    }

    @Override
    public void onError(String e) {
        hideProgress();
        showToastMsg(e);
    }
}

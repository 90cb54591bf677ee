/*
 * Tabbed screen of speeches, with three ShenyiFragment pages in a ViewPager under a MagicIndicator
 * and a button that opens the add form. initTabs must run before the indicator setup, because that
 * setup uses the same fragments list and the pager, which already has its adapter. Tab titles come
 * from DataSource.shenyiTabs and match the fragments by index.
 */
package cn.quataren.npc.ui.activity.platform;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.constants.DataSource;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.viewpager.ViewPagerAdapter;
import cn.quataren.npc.ui.fragment.ShenyiFragment;
import cn.quataren.npc.utils.magicIndicator.MagicIndicatorUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ShenyiFayanActivity extends BaseActivity {
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    private List<String> titleList = DataSource.shenyiTabs;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ViewPagerAdapter pagerAdapter;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_shenyi_fayan;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        initTabs();
        MagicIndicatorUtils.initMagicIndicator_background_white_junfen(this, magicIndicator, mViewPager, fragments, titleList);
    }

    private void initTabs() {
        // Each page gets a different int argument. The order of these three lines must match the
        // order of titleList, or tabs will show the wrong title.
        fragments.add(ShenyiFragment.newInstance(100));
        fragments.add(ShenyiFragment.newInstance(1));
        fragments.add(ShenyiFragment.newInstance(0));
        pagerAdapter = new ViewPagerAdapter(fragments, titleList,getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so all three fragments stay alive and switching tabs
        // does not rebuild them.
        mViewPager.setOffscreenPageLimit(fragments.size());
    }

    /**
     * 添加发言
     */
    @OnClick(R.id.tv_add_fayan)
    public void addFanyan(){
        // Opens the add form. This screen waits for no result from it.
        readyGo(ShenyiFayanAddActivity.class);
    }
}

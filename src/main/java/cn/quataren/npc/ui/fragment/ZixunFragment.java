/*
 * Builds the tabbed news screen from a status-bar spacer, a ViewPager with three child pages, and
 * a MagicIndicator tab bar bound to it. initView must run initTab before initMagicIndicator7,
 * because the tab bar's adapter reads the fragments list for its count. Tab titles come from
 * DataSource.zixunTabs and are looked up by page index, so that list needs at least as many
 * entries as there are pages. No presenter backs this screen.
 */
package cn.quataren.npc.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.constants.DataSource;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.adapter.zixun.ZixunFragmentViewPagerAdapter;
import cn.quataren.npc.ui.fragment.base.BaseFragment;
import cn.quataren.npc.ui.fragment.zixun.DbFengCaiFragment;
import cn.quataren.npc.ui.fragment.zixun.NewsZixunFragment;
import cn.quataren.npc.ui.fragment.zixun.NoticeFragment;
import cn.quataren.npc.widget.ColorFlipPagerTitleView;

import com.blankj.utilcode.util.BarUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ZixunFragment extends BaseFragment {

    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.view_status_bar_hint)
    View view_status_bar_hint;

    /**
     * Indexed by tab position in getTitleView; the pager adapter also receives it.
     */
    private List<String> titleList = DataSource.zixunTabs;
    /**
     * Filled once in initTab; both the pager adapter and the tab count read from it.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_zixun;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        initStatusBar();
        initTab();
        initMagicIndicator7();
    }

    /**
     * Sizes the spacer to the status bar's height so the tabs start below the bar.
     */
    private void initStatusBar() {
        //直接赋值
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = BarUtils.getStatusBarHeight();
        view_status_bar_hint.setLayoutParams(params);
    }

    private void initTab() {

        fragments.add(NewsZixunFragment.newInstance());
        fragments.add(NoticeFragment.newInstance());
        fragments.add(DbFengCaiFragment.newInstance());

        // The child fragment manager ties the pages to this fragment rather than to the activity.
        ZixunFragmentViewPagerAdapter adapter = new ZixunFragmentViewPagerAdapter(getChildFragmentManager(), titleList, fragments);

        viewPager.setAdapter(adapter);
        // With only three pages, a limit of 3 on each side keeps every page alive, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
    }

    private void initMagicIndicator7() {
        CommonNavigator commonNavigator7 = new CommonNavigator(getActivity());
        // Adjust mode makes the titles share the bar's width. The pivot settings place the
        // selected title 15% in from the left when the bar scrolls, and follow-touch makes the bar
        // move along with a swipe.
        commonNavigator7.setAdjustMode(true);
        commonNavigator7.setEnablePivotScroll(true);
        commonNavigator7.setScrollPivotX(0.15f);
        commonNavigator7.setFollowTouch(true);
        commonNavigator7.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(titleList.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.white));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.white));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title jumps the pager to that tab's page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below, 30dp, rather than at
                // the title's width. The line is 2dp high with 3dp rounded corners, and when
                // moving between tabs its start edge accelerates and its end edge decelerates.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 30));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.white));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator7);
        // Forwards the pager's scroll and selection changes to the tab bar so the indicator
        // follows the page.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}

/*
 * Wires a MagicIndicator tab bar to a ViewPager. Four public presets fix the background, normal
 * and selected colours and choose scrolling or evenly split tabs; all of them pass to init. init
 * gives the navigator an adapter whose tab count follows the fragment list, makes each tab switch
 * the pager, draws a fixed-width underline, and finally binds the pager's scroll events to the
 * indicator.
 */
package cn.quataren.npc.utils.magicIndicator;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import cn.quataren.npc.R;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.List;

/**
 * 标签栏（MagicIndicator）和 ViewPager 的绑定：标签数跟随页面数，点标签切页。
 */
public class MagicIndicatorUtils {

    /**
     * 白底，主题色标签和下划线，标签可滚动
     */
    public static void initMagicIndicator_background_white(Context context, MagicIndicator magicIndicator, ViewPager viewPager,
                                                           List<Fragment> fragments, List<String> titleList) {
        // adjustMode false: tabs keep their natural width and the bar scrolls when they do not
        // fit.
        init(context, magicIndicator, viewPager, fragments, titleList, false,
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.color_4a4a4a),
                ContextCompat.getColor(context, R.color.app_theme_color));
    }

    /**
     * 白底，主题色标签和下划线，标签均分宽度
     */
    public static void initMagicIndicator_background_white_junfen(Context context, MagicIndicator magicIndicator, ViewPager viewPager,
                                                                  List<Fragment> fragments, List<String> titleList) {
        // Same colours as above, but adjustMode true splits the width evenly among the tabs.
        init(context, magicIndicator, viewPager, fragments, titleList, true,
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.color_4a4a4a),
                ContextCompat.getColor(context, R.color.app_theme_color));
    }

    /**
     * 主题色底，白色标签和下划线，标签均分宽度
     */
    public static void initMagicIndicator_background_themeColor(Context context, MagicIndicator magicIndicator, ViewPager viewPager,
                                                                List<Fragment> fragments, List<String> titleList) {
        // Inverted scheme: theme-colour background, with white titles in both states and a white
        // underline.
        init(context, magicIndicator, viewPager, fragments, titleList, true,
                ContextCompat.getColor(context, R.color.app_theme_color),
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.white));
    }

    /**
     * 会议内容（日程、议程）：白底均分，未选中为灰色
     */
    public static void initMagicIndicator_Meeting_Content(Context context, MagicIndicator magicIndicator, ViewPager viewPager,
                                                          List<Fragment> fragments, List<String> titleList) {
        // Only the unselected colour differs from the evenly split white preset: 9b9b9b instead of
        // 4a4a4a.
        init(context, magicIndicator, viewPager, fragments, titleList, true,
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.color_9b9b9b),
                ContextCompat.getColor(context, R.color.app_theme_color));
    }

    /**
     * Builds one CommonNavigator from the given colours and layout mode. titleList must hold at
     * least as many entries as fragments.
     */
    private static void init(Context context, MagicIndicator magicIndicator, final ViewPager viewPager,
                             final List<Fragment> fragments, final List<String> titleList, boolean adjustMode,
                             int backgroundColor, final int normalColor, final int selectedColor) {
        magicIndicator.setBackgroundColor(backgroundColor);
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdjustMode(adjustMode);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from fragments only, so a null list shows no tabs.
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                // Throws IndexOutOfBoundsException if titleList is shorter than fragments.
                titleView.setText(titleList.get(index));
                titleView.setNormalColor(normalColor);
                titleView.setSelectedColor(selectedColor);
                // SimplePagerTitleView is a TextView, so 15 is in sp.
                titleView.setTextSize(15);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final so each tab's listener jumps to its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width below instead of the tab's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 30));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // The start edge accelerates and the end edge decelerates, so the line stretches
                // and shrinks as it moves between tabs during a swipe.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // The underline always uses the selected colour.
                indicator.setColors(selectedColor);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the ViewPager's scroll and page-selected callbacks to the indicator, which
        // passes them to the navigator set just above.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}

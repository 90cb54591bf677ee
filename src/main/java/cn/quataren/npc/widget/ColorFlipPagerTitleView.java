/*
 * Tab title that switches text color in one step once a swipe passes the threshold, instead of
 * blending colors as the swipe moves.
 */
package cn.quataren.npc.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 滑动过半时颜色直接翻转（不渐变）的标签
 */
public class ColorFlipPagerTitleView extends SimplePagerTitleView {

    private float mChangePercent = 0.5f;

    public ColorFlipPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // With leavePercent at 0.5 or more, the leaving tab already shows the normal color; below
        // that it keeps the selected color.
        setTextColor(leavePercent >= mChangePercent ? mNormalColor : mSelectedColor);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(enterPercent >= mChangePercent ? mSelectedColor : mNormalColor);
    }
}

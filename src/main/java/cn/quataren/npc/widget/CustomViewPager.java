/*
 * ViewPager whose finger swiping can be turned off; while it is off, both touch hooks return false
 * so drags never change the page, and page changes made in code skip the scroll animation.
 */
package cn.quataren.npc.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动的ViewPager：setSlide(false)后只能通过setCurrentItem切换页面。
 */
public class CustomViewPager extends ViewPager {

    private boolean isSlide = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        isSlide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent passes the touch on instead of scrolling the
        // pager.
        return isSlide && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isSlide && super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // 禁止滑动时切换不带动画
        super.setCurrentItem(item, isSlide);
    }
}

/*
 * Adds a check of the horizontal drag direction against two position bounds to ViewPager touch
 * handling. Both onInterceptTouchEvent and onTouchEvent go through isDragBlocked, which records
 * the down position and, on a move, blocks dragging past the bound on that side. Until the setters
 * are called the bounds are the int extremes, so nothing is blocked.
 */
package cn.quataren.npc.rce.ui.preview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可限制拖动范围的 ViewPager：停在最左（右）一个有数据的位置时，不能再往左（右）拖。
 * 两端尚未设定时不限制。
 */
public class ControlDragViewPager extends ViewPager {

    private int realLeftPosition = Integer.MIN_VALUE;
    private int realRightPosition = Integer.MAX_VALUE;
    private float downX;

    public ControlDragViewPager(Context context) {
        super(context);
    }

    public ControlDragViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param leftPosition  最左一个有数据的位置
     * @param startPosition 打开时的位置（数据从这里向两边填充）
     */
    public void setRealLeftPosition(int leftPosition, int startPosition) {
        // The bound never lies right of the start position: leftPosition 7 with start 5 gives 5.
        realLeftPosition = Math.min(leftPosition, startPosition);
    }

    /**
     * @param rightPosition 最右一个有数据的位置
     * @param startPosition 打开时的位置（数据从这里向两边填充）
     */
    public void setRealRightPosition(int rightPosition, int startPosition) {
        // The bound never lies left of the start position: rightPosition 3 with start 5 gives 5.
        realRightPosition = Math.max(rightPosition, startPosition);
    }

    /** 本次拖动是否越过了有数据的范围。手指右移是翻向左边（更小的位置）。 */
    private boolean isDragBlocked(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Called from both handlers, so downX is set by whichever of them first sees the down
            // event.
            downX = ev.getX();
            return false;
        }
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        float dx = ev.getX() - downX;
        int current = getCurrentItem();
        // At item 5 with left bound 5, moving the finger 30px right gives dx 30 and blocks the
        // drag.
        return (dx > 0 && current <= realLeftPosition) || (dx < 0 && current >= realRightPosition);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isDragBlocked(ev)) {
            // Not intercepting leaves the move with the child views, so the pager does not start
            // scrolling.
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // 多指操作时 ViewPager 可能取不到触点
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isDragBlocked(ev)) {
            // Returning true consumes the move without passing it to ViewPager, so the page stays
            // where it is.
            return true;
        }
        return super.onTouchEvent(ev);
    }
}

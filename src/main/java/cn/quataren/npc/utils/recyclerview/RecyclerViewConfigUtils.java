/*
 * Static helpers that set up a RecyclerView with a BaseQuickAdapter in one call. Each one sets a
 * layout manager, attaches the adapter and registers an item touch listener that passes the tapped
 * item to CallBackListener.onItemClick. config and config_1 delegate to base, which builds a
 * vertical list with a drawable divider. config_horizontal builds a horizontal list, and
 * config_more_ builds a non-scrolling grid that also marks the tapped cell as selected. Every call
 * adds a new touch listener, and base also adds a new divider, so configuring the same
 * RecyclerView twice delivers each tap twice and stacks the dividers.
 */
package cn.quataren.npc.utils.recyclerview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.quataren.npc.R;
import cn.quataren.npc.ui.adapter.meeting.MeetingFilterAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * recyclerview 配置类
 */

public class RecyclerViewConfigUtils {

    /**
     * 一般资讯配置
     *
     * @param context
     * @param recyclerView
     * @param mAdapter
     * @param listener
     */
    public static void config(Context context, RecyclerView recyclerView, BaseQuickAdapter mAdapter, CallBackListener listener) {
        // Vertical list separated by the line_h_7dp drawable; apart from the divider it behaves
        // exactly like config_1.
        base(R.drawable.line_h_7dp, context, recyclerView, mAdapter, listener);
    }

    /**
     * 一般资讯配置
     *
     * @param context
     * @param recyclerView
     * @param mAdapter
     * @param listener
     */
    public static void config_1(Context context, RecyclerView recyclerView, BaseQuickAdapter mAdapter, CallBackListener listener) {
        // Same as config, but with the line_h_1dp divider drawable.
        base(R.drawable.line_h_1dp, context, recyclerView, mAdapter, listener);
    }

    /**
     * 筛选 gridview
     *
     * @param context
     * @param spanCount
     * @param recyclerView
     * @param mAdapter
     * @param listener
     */
    public static void config_more_(Context context, int spanCount, RecyclerView recyclerView, MeetingFilterAdapter mAdapter, CallBackListener listener) {
        // Passing false lets the adapter's item animation run again when items reappear, not only
        // the first time each one is shown.
        mAdapter.isFirstOnly(false);
        // Anonymous subclass that refuses vertical scrolling, so the grid never scrolls on its
        // own. With spanCount 3 and 7 items it arranges three rows, and the last row holds one
        // cell.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection is stored first, and then the whole list is rebound, so both the
                // old and the new selected cells are redrawn with the new state.
                mAdapter.setSeclection(position);
                mAdapter.notifyDataSetChanged();
                // A null item or a null listener leaves the tap with no effect beyond the
                // selection change above.
                Object o = adapter.getItem(position);
                if (o != null) {
                    if (listener != null) {
                        listener.onItemClick(o);
                    }
                }
            }
        });
    }

    /**
     * 配置框架 水平
     *
     * @param context
     * @param recyclerView
     * @param mAdapter
     * @param listener
     */
    public static void config_horizontal(Context context, RecyclerView recyclerView, BaseQuickAdapter mAdapter, CallBackListener listener) {
        mAdapter.isFirstOnly(false);
        // ALPHAIN fades items in as they appear; unlike base, this layout adds no divider.
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on positions whose item is null are ignored, and so is every tap when no
                // listener was passed.
                Object o = adapter.getItem(position);
                if (o != null) {
                    if (listener != null) {
                        listener.onItemClick(o);
                    }
                }
            }
        });
    }

    /**
     * 基本配置
     *
     * @param drawable_res_id
     * @param context
     * @param recyclerView
     * @param mAdapter
     * @param listener
     */
    public static void base(int drawable_res_id, Context context, RecyclerView recyclerView, BaseQuickAdapter mAdapter, CallBackListener listener) {
        mAdapter.isFirstOnly(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The divider uses vertical orientation, so it is drawn between stacked rows with the
        // given drawable resource. ContextCompat resolves that drawable against the context.
        DividerItemDecoration iDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        iDecoration.setDrawable(ContextCompat.getDrawable(context, drawable_res_id));
        recyclerView.addItemDecoration(iDecoration);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object o = adapter.getItem(position);
                if (o != null) {
                    if (listener != null) {
                        listener.onItemClick(o);
                    }
                }
            }
        });
    }

    /**
     * Receives the adapter item as a plain Object; the caller casts it to its own item type.
     */
    public interface CallBackListener {
        void onItemClick(Object item);
    }
}

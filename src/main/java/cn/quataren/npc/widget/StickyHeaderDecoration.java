/*
 * RecyclerView decoration that draws group headers, where a group is a run of adjacent rows with
 * the same header id from the adapter. getItemOffsets reserves header height above each group's
 * first row unless headers are drawn over the rows. onDrawOver draws a header at each group start,
 * plus a pinned header for the top visible row that the next group's header pushes upward. Header
 * holders are cached by id and rebound and re-measured on every fetch.
 */
package cn.quataren.npc.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 悬浮分组头：每组（headerId相同的相邻行）第一行上方画一个头部，列表顶部的头部悬停，
 * 被下一组的头部顶上去。
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * 提供分组头的Adapter
     */
    public interface IStickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
        long getHeaderId(int position);

        T onCreateHeaderViewHolder(ViewGroup parent);

        void onBindHeaderViewHolder(T viewholder, int position);
    }

    private final IStickyHeaderAdapter mAdapter;
    /**
     * One holder per header id; the shown code never removes entries, so non-adjacent groups with
     * the same id share one holder.
     */
    private final Map<Long, RecyclerView.ViewHolder> mHeaderCache = new HashMap<>();
    //为true时头部画在行内（覆盖在该行上），为false时在行上方留出头部的高度
    private boolean mIncludeHeader;

    public StickyHeaderDecoration(IStickyHeaderAdapter adapter) {
        mAdapter = adapter;
    }

    public void setIncludeHeader(boolean includeHeader) {
        mIncludeHeader = includeHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && !mIncludeHeader && isFirstOfGroup(position)) {
            // getHeader measures and lays out the header before getHeight is read, so the offset
            // uses the height just laid out.
            outRect.top = getHeader(parent, position).itemView.getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        long previousId = -1;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            long headerId = mAdapter.getHeaderId(position);
            // 第一个可见行总画（悬停的头部），其余只画每组的第一行
            if (i == 0 ? headerId != previousId : isFirstOfGroup(position)) {
                View header = getHeader(parent, position).itemView;
                int top = getHeaderTop(parent, child, header, position, i);
                c.save();
                // The header is laid out at 0,0, so shifting the canvas puts it at the row's left
                // edge and the computed top.
                c.translate(child.getLeft(), top);
                header.draw(c);
                c.restore();
            }
            previousId = headerId;
        }
    }

    private boolean isFirstOfGroup(int position) {
        // Position 0 always starts a group; after that, a change of id from the previous row
        // starts one.
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    private int getHeaderTop(RecyclerView parent, View child, View header, int position, int layoutPos) {
        int headerHeight = header.getHeight();
        // In overlay mode the header lines up with the row's top; otherwise it sits in the gap
        // reserved just above the row. getY includes translation, so headers follow rows while
        // they animate.
        int top = mIncludeHeader ? (int) child.getY() : (int) child.getY() - headerHeight;
        if (layoutPos == 0) {
            // 悬停：不高于列表顶部；下一组的头部到来时被推上去
            top = Math.max(0, top);
            long currentId = mAdapter.getHeaderId(position);
            for (int i = 1; i < parent.getChildCount(); i++) {
                View nextChild = parent.getChildAt(i);
                int next = parent.getChildAdapterPosition(nextChild);
                if (next != RecyclerView.NO_POSITION && mAdapter.getHeaderId(next) != currentId) {
                    int nextHeaderTop = mIncludeHeader ? (int) nextChild.getY() : (int) nextChild.getY() - headerHeight;
                    // Push-up example: if the next group's header starts at 40 and headers are 60
                    // high, top becomes min(top, -20), so the pinned header slides up out of view.
                    top = Math.min(top, nextHeaderTop - headerHeight);
                    break;
                }
            }
        }
        return top;
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        long key = mAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaderCache.get(key);
        if (holder == null) {
            holder = mAdapter.onCreateHeaderViewHolder(parent);
            mHeaderCache.put(key, holder);
        }
        // Rebound on every fetch, so a shared holder shows this position's content.
        mAdapter.onBindHeaderViewHolder(holder, position);
        View header = holder.itemView;
        // Width is fixed to the list width minus its padding; height is left unspecified, so the
        // header wraps its content unless its layout params set a height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams() == null
                        ? ViewGroup.LayoutParams.MATCH_PARENT : header.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams() == null
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : header.getLayoutParams().height);
        header.measure(childWidth, childHeight);
        // Laying the header out at the origin gives it a real size, which both drawing and
        // getItemOffsets rely on.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return holder;
    }
}

/*
 * Horizontally scrolling row that copies a ListAdapter's items into a LinearLayout. Every data
 * change rebuilds all item views from scratch through the registered observer. Each view gets a
 * click handler that reports its position and id. Only one adapter is observed at a time, because
 * setAdapter unregisters the previous one first.
 */
package cn.quataren.npc.widget.rce;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表（组织架构路径）：按Adapter把每一项横排，可左右滚动，点击某项回调OnItemClickListener
 * （回调的parent参数为null，此控件不是AdapterView）
 */
public class HorizontalListView extends HorizontalScrollView {

    private LinearLayout container;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Both a change and an invalidation rebuild the row the same way.
     */
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillViews();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 滚动到第position项，使其可见
     */
    public void setSelection(int position) {
        if (position >= 0 && position < container.getChildCount()) {
            View child = container.getChildAt(position);
            // Scrolls so the item's right edge meets the view's right edge, with a minimum of 0;
            // for example, an item ending at 900 in a 600-wide view scrolls to 300, and an item
            // inside the first screen scrolls to 0.
            smoothScrollTo(Math.max(0, child.getRight() - getWidth()), 0);
        }
    }

    private void fillViews() {
        container.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No convertView is passed, so the adapter builds a new view for every item on each
            // rebuild.
            View view = adapter.getView(i, null, container);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is fixed per item when the view is built, while the id is
                        // read from the adapter at click time.
                        onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                }
            });
            container.addView(view);
        }
    }
}

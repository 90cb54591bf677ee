/*
 * Shows a forest of TreeNodes in a RecyclerView as a flat list. displayNodes holds the visible
 * nodes in depth-first order: each node, then its children only while it is expanded. A click
 * toggles a node and splices its visible descendants into or out of that list right after it, with
 * matching range notifications. Each row's view type is its content's layout id, which both names
 * the layout to inflate and picks the binder.
 */
package cn.quataren.npc.widget.treeview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表：把展开的节点按层级平铺显示，子节点按层级缩进；点击非叶子节点展开或收起
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTreeNodeListener {
        /**
         * 点击节点；返回true表示已处理，不再展开/收起
         */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }

    private static final int INDENT_DP = 20;

    private final List<? extends TreeViewBinder> viewBinders;
    private final List<TreeNode> displayNodes = new ArrayList<>();
    /**
     * When true, collapsing a node also collapses its expanded descendants, so expanding it again
     * shows only its direct children; when false they keep their state and reappear expanded.
     */
    private boolean toCollapseChild;
    private OnTreeNodeListener onTreeNodeListener;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        this.viewBinders = viewBinders;
        findDisplayNodes(nodes);
    }

    public void refresh(List<TreeNode> nodes) {
        displayNodes.clear();
        findDisplayNodes(nodes);
        notifyDataSetChanged();
    }

    public void ifCollapseChildWhileCollapseParent(boolean toCollapseChild) {
        this.toCollapseChild = toCollapseChild;
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }

    /**
     * Roots A, expanded with children A1 and A2, and a collapsed B give A, A1, A2, B.
     */
    private void findDisplayNodes(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            displayNodes.add(node);
            if (node.isExpand()) {
                findDisplayNodes(node.getChildList());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return displayNodes.get(position).getContent().getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout resource id, so it is inflated directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return findBinder(viewType).provideViewHolder(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TreeNode node = displayNodes.get(position);
        View itemView = holder.itemView;
        // The dp step is truncated to pixels before it is multiplied by depth: density 1.5 gives
        // 30 px per level, so a depth-2 node gets 60 px of left padding.
        int indent = (int) (INDENT_DP * itemView.getResources().getDisplayMetrics().density) * node.getHeight();
        itemView.setPadding(indent, itemView.getPaddingTop(), itemView.getPaddingRight(), itemView.getPaddingBottom());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind-time position goes stale after inserts and removals, so the current one
                // is read when the click happens; NO_POSITION means the holder is not bound to an
                // item right now.
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                TreeNode selected = displayNodes.get(current);
                // A listener returning true takes over the click and the node is not toggled;
                // leaves are never toggled.
                if (onTreeNodeListener != null && onTreeNodeListener.onClick(selected, holder)) {
                    return;
                }
                if (selected.isLeaf()) {
                    return;
                }
                boolean wasExpand = selected.isExpand();
                selected.toggle();
                if (wasExpand) {
                    // The removed descendants sit directly after the node, so a single range
                    // starting at current+1 covers them.
                    notifyItemRangeRemoved(current + 1, removeChildNodes(selected));
                } else {
                    notifyItemRangeInserted(current + 1, addChildNodes(selected, current + 1));
                }
            }
        });
        findBinder(getItemViewType(position)).bindView(holder, position, node);
    }

    private int addChildNodes(TreeNode parent, int startIndex) {
        List<TreeNode> children = parent.getChildList();
        int added = 0;
        for (TreeNode child : children) {
            // Children go in at consecutive indexes, each expanded child followed by its own
            // visible descendants: with C1 (expanded, child D1) and C2 under a node at 3, C1 lands
            // at 4, D1 at 5, C2 at 6, and 3 is returned.
            displayNodes.add(startIndex + added++, child);
            if (child.isExpand()) {
                added += addChildNodes(child, startIndex + added);
            }
        }
        return added;
    }

    private int removeChildNodes(TreeNode parent) {
        int removed = 0;
        for (Object item : parent.getChildList()) {
            TreeNode child = (TreeNode) item;
            // Children not on screen are skipped, so they add nothing to the count.
            int index = displayNodes.indexOf(child);
            if (index < 0) {
                continue;
            }
            // Descendants are removed before the child is collapsed; collapsing first would skip
            // this branch and leave the descendants' rows in the list.
            if (child.isExpand()) {
                removed += removeChildNodes(child);
                if (toCollapseChild) {
                    child.collapse();
                }
            }
            displayNodes.remove(child);
            removed++;
        }
        return removed;
    }

    private TreeViewBinder findBinder(int layoutId) {
        for (TreeViewBinder binder : viewBinders) {
            if (binder.getLayoutId() == layoutId) {
                return binder;
            }
        }
        // Every layout id used in the tree needs a binder with the same id, or creating its row
        // throws.
        throw new IllegalStateException("no TreeViewBinder for layout " + layoutId);
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }
}

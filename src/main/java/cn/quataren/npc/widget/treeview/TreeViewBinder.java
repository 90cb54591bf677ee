/*
 * Base for one kind of tree row: its getLayoutId selects the layout and the nodes it serves,
 * provideViewHolder wraps the inflated view, and bindView fills it for a node.
 */
package cn.quataren.npc.widget.treeview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 一种树节点（按getLayoutId区分）的行：创建ViewHolder并绑定数据
 */
public abstract class TreeViewBinder<VH extends RecyclerView.ViewHolder> implements LayoutItemType {

    public abstract VH provideViewHolder(View itemView);

    public abstract void bindView(VH holder, int position, TreeNode node);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View rootView) {
            super(rootView);
        }
    }
}

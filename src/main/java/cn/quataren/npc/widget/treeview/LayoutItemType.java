/*
 * Supplies a layout resource id, which the tree adapter uses as the view type and the binder key.
 */
package cn.quataren.npc.widget.treeview;

/**
 * 树节点内容的类型：getLayoutId()同时决定行的布局和负责绑定的TreeViewBinder
 */
public interface LayoutItemType {
    int getLayoutId();
}

/*
 * A mutable tree node holding content, a parent link that addChild sets, a child list and an
 * expand flag that starts false; the adapter reads and flips this flag to decide which nodes to
 * show.
 */
package cn.quataren.npc.widget.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点：内容、子节点和展开状态
 */
public class TreeNode<T extends LayoutItemType> {

    private T content;
    private TreeNode parent;
    private List<TreeNode> childList = new ArrayList<>();
    private boolean isExpand;

    public TreeNode(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    public TreeNode getParent() {
        return parent;
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    public TreeNode addChild(TreeNode node) {
        // Returns the parent, not the child, so calls chain as parent.addChild(a).addChild(b).
        node.parent = this;
        childList.add(node);
        return this;
    }

    public boolean isLeaf() {
        return childList.isEmpty();
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 切换展开/收起，返回切换后的状态
     */
    public boolean toggle() {
        isExpand = !isExpand;
        return isExpand;
    }

    void collapse() {
        isExpand = false;
    }

    /**
     * 节点的层级，根节点为0
     */
    public int getHeight() {
        // Counts ancestors by walking parent links: a root gives 0, a grandchild 2.
        int height = 0;
        for (TreeNode node = parent; node != null; node = node.parent) {
            height++;
        }
        return height;
    }
}

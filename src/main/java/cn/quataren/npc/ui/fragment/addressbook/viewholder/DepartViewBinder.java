/*
 * Fills a depart_item row from a tree node whose content is a DepartModel. It shows the title, an
 * arrow that reflects whether the node is expanded, the number of direct children, and a checkbox
 * that follows isSelect.
 */
package cn.quataren.npc.ui.fragment.addressbook.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.contact.DepartModel;
import cn.quataren.npc.widget.treeview.TreeNode;
import cn.quataren.npc.widget.treeview.TreeViewBinder;

public class DepartViewBinder extends TreeViewBinder<DepartViewBinder.ViewHolder> {

    @Override
    public int getLayoutId() {
        return R.layout.depart_item;
    }

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        // Rotation and image are reset first because a recycled holder keeps the state of the node
        // it showed before. The arrow then turns 90 degrees when expanded and stays at 0 when
        // collapsed.
        holder.ivArrow.setRotation(0);
        holder.ivArrow.setImageResource(R.drawable.btn_arrow);
        int rotateDegree = node.isExpand() ? 90 : 0;
        holder.ivArrow.setRotation(rotateDegree);

        DepartModel departNode = (DepartModel) node.getContent();
        holder.tvName.setText(departNode.getTitle());
        // A leaf row hides the arrow with INVISIBLE, which keeps its space so titles stay aligned,
        // and blanks the count. Otherwise the count is the number of direct child nodes of any
        // kind: a node with two contact children and one department child shows 3.
        if (node.isLeaf()) {
            holder.ivArrow.setVisibility(View.INVISIBLE);
            holder.count.setText("");
        } else {
            holder.ivArrow.setVisibility(View.VISIBLE);
            holder.count.setText(String.valueOf(node.getChildList().size()));
        }
        // Both branches set the checkbox explicitly, so a recycled row never shows the previous
        // node's selection.
        if (departNode.isSelect()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

    }

    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        private ImageView ivArrow;
        private TextView tvName;
        private TextView count;
        private CheckBox checkBox;

        public ViewHolder(View rootView) {
            super(rootView);
            // Uses the generic findViewById, so no casts are needed.
            this.ivArrow = rootView.findViewById(R.id.arrow);
            this.tvName = rootView.findViewById(R.id.depart_name);
            this.count = rootView.findViewById(R.id.count);
            this.checkBox = rootView.findViewById(R.id.check);
        }

        /**
         * Exposes the arrow and the title view to code outside this binder.
         */
        public ImageView getIvArrow() {
            return ivArrow;
        }

        public TextView getTvName() {
            return tvName;
        }
    }
}

/*
 * Fills a contact_item row from a tree node whose content is a ContactModel. The user name and the
 * getRelation text are set as text, and the head image is loaded through GlideUtils with
 * R.drawable.icon_mrtx passed as the default image. The view references are looked up once in
 * ViewHolder and reused for every bind.
 */
package cn.quataren.npc.ui.fragment.addressbook.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.app.AppApplication;
import cn.quataren.npc.model.contact.ContactModel;
import cn.quataren.npc.utils.glide.GlideUtils;
import cn.quataren.npc.widget.treeview.TreeNode;
import cn.quataren.npc.widget.treeview.TreeViewBinder;

public class ContactViewBinder extends TreeViewBinder<ContactViewBinder.ViewHolder> {

    @Override
    public int getLayoutId() {
        return R.layout.contact_item;
    }

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        // The cast assumes the node holds a ContactModel; a node with any other content throws
        // ClassCastException.
        ContactModel contactNode = (ContactModel) node.getContent();
        holder.name.setText(contactNode.getUserName());
        holder.tvZhiwei.setText(contactNode.getRelation());
        // Loaded with the application context rather than the row's context.
        GlideUtils.loadImage(AppApplication.getsInstance(), holder.avatar, contactNode.getHeadImage(), R.drawable.icon_mrtx);
    }

    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        private ImageView avatar;
        private TextView name;
        private TextView tvZhiwei;
        private CheckBox checkBox;

        public ViewHolder(View rootView) {
            super(rootView);
            this.avatar = (ImageView) rootView.findViewById(R.id.avatar);
            this.name = (TextView) rootView.findViewById(R.id.name);
            this.tvZhiwei = (TextView) rootView.findViewById(R.id.tv_zhiwei);
            this.checkBox = (CheckBox) rootView.findViewById(R.id.check);
        }
    }
}

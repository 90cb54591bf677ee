/*
 * Renders contact search results with the same contact_item layout and field ids used for contact
 * rows in the department list: name, relation, and an avatar with a default image.
 */
package cn.quataren.npc.ui.adapter.addressbook;

import android.widget.ImageView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.contact.ContactModel;
import cn.quataren.npc.utils.glide.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchContactAdapter extends BaseQuickAdapter<ContactModel, BaseViewHolder> {

    public SearchContactAdapter(List<ContactModel> data) {
        super(R.layout.contact_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactModel item) {
        helper.setText(R.id.name, item.getUserName());
        helper.setText(R.id.tv_zhiwei, item.getRelation());
        GlideUtils.loadImage(mContext, (ImageView) helper.getView(R.id.avatar), item.getHeadImage(),
                R.drawable.icon_mrtx);
    }
}

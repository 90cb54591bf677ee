/*
 * Backs the address-book contact list, where each row shows an avatar, a relation and a name.
 * getPositionForSection lets a letter index jump to the first contact whose sort letters begin
 * with a given letter.
 */
package cn.quataren.npc.ui.adapter.addressbook;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.quataren.npc.R;
import cn.quataren.npc.model.contact.ContactModel;
import cn.quataren.npc.utils.glide.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 通讯录列表
 */

public class AddressBookAdapter extends BaseQuickAdapter<ContactModel, BaseViewHolder> {
    public AddressBookAdapter(@Nullable List<ContactModel> data) {
        super(R.layout.address_book_recy_list_item_layout, data);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Scans from the top, so the first match wins; e.g. section 65 ('A') returns the index of
        // the first item whose sort letters start with 'a' or 'A'. Each item's sort letters must
        // be non-null and non-empty.
        for (int i = 0, n = getData().size(); i < n; i++) {
            String sortStr = getData().get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        // -1 signals that no item starts with that letter.
        return -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactModel item) {
        if (item == null) return;
        GlideUtils.loadImage(mContext, (CircleImageView) helper.getView(R.id.img_avatar), item.getHeadImage(),
                R.drawable.icon_mrtx);
        // An empty or null relation or name shows as "--" instead of a blank field.
        helper.setText(R.id.tv_depart, TextUtils.isEmpty(item.getRelation()) ? "--" : item.getRelation());
        helper.setText(R.id.tv_name, TextUtils.isEmpty(item.getUserName()) ? "--" : item.getUserName());
    }
}

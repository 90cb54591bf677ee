/*
 * Shows a mixed list of departments and contacts in one RecyclerView. A MultiTypeDelegate
 * classifies each element by its runtime class into one of two view types, each with its own
 * layout, and convert then fills the row according to that type. Department rows show their title,
 * plus an arrow only when they have child departments or contacts. Contact rows show name,
 * relation and avatar.
 */
package cn.quataren.npc.ui.adapter.addressbook;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.contact.Contact;
import cn.quataren.npc.model.contact.ContactModel;
import cn.quataren.npc.model.contact.DepartModel;
import cn.quataren.npc.utils.glide.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.security.InvalidParameterException;
import java.util.List;

public class DepartContactAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public static final int TYPE_DEPART = 1;
    public static final int TYPE_CONTACT = 2;

    public DepartContactAdapter(@Nullable List<Object> data) {
        super(data);
        // The type is decided per element, so one data list may interleave both kinds in any
        // order.
        setMultiTypeDelegate(new MultiTypeDelegate<Object>() {
            @Override
            protected int getItemType(Object object) {
                if(object instanceof DepartModel){
                    return TYPE_DEPART;
                }else if(object instanceof ContactModel){
                    return TYPE_CONTACT;
                }else{
                    // Any other element class fails here rather than being drawn with a wrong
                    // layout.
                    throw new InvalidParameterException();
                }
            }
        });
        getMultiTypeDelegate().registerItemType(TYPE_DEPART, R.layout.depart_item)
        .registerItemType(TYPE_CONTACT, R.layout.contact_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        switch (helper.getItemViewType()){
            case TYPE_DEPART:
                ImageView arrow = helper.getView(R.id.arrow);
                // Start hidden so a recycled row drops an arrow left over from a previous
                // department.
                arrow.setVisibility(View.GONE);
                DepartModel departModel = (DepartModel) item;
                helper.setText(R.id.depart_name, departModel.getTitle());
                // Either a non-empty children list or a non-empty contacts list shows the arrow;
                // when both are empty or null, it stays hidden.
                if (departModel.getChildren() != null && departModel.getChildren().size() > 0) {
                    arrow.setVisibility(View.VISIBLE);
                }
                if (departModel.getContacts() != null && departModel.getContacts().size() > 0) {
                    arrow.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_CONTACT:
                Contact contact = (Contact) item;
                helper.setText(R.id.name, contact.getUserName());
                helper.setText(R.id.tv_zhiwei, contact.getRelation());
                GlideUtils.loadImage(mContext, (ImageView) helper.getView(R.id.avatar), contact.getHeadImage(),
                        R.drawable.icon_mrtx);
                break;
        }
    }
}

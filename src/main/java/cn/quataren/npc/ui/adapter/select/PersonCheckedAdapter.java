/*
 * Shows selected people as round avatars only. Each item's image source is loaded into the iv_user
 * view through GlideUtils, with icon_mrtx passed as the default image resource. The Context given
 * to the constructor is kept for these image loads.
 */
package cn.quataren.npc.ui.adapter.select;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.quataren.npc.R;
import cn.quataren.npc.model.select.PersonModel;
import cn.quataren.npc.utils.glide.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PersonCheckedAdapter extends BaseQuickAdapter<PersonModel, BaseViewHolder> {

    private Context context;

    public PersonCheckedAdapter(Context conn, int layoutResId, @Nullable List<PersonModel> data) {
        super(layoutResId, data);
        context = conn;
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonModel item) {
        GlideUtils.loadImage(context, (CircleImageView) helper.getView(R.id.iv_user), item.getImageSrc(), R.drawable.icon_mrtx);
    }
}

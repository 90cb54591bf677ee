/*
 * Binds each news item to a row showing its title and first focus picture. The picture is loaded
 * through GlideUtils with def_xxpx as the placeholder.
 */
package cn.quataren.npc.ui.adapter.zixun;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.zixun.NewsModel;
import cn.quataren.npc.utils.glide.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class XuexiPeixunListAdapter extends BaseQuickAdapter<NewsModel.ContentBean, BaseViewHolder> {

    public XuexiPeixunListAdapter(@Nullable List<NewsModel.ContentBean> data) {
        super(R.layout.xuexi_peixun_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsModel.ContentBean item) {
        helper.setText(R.id.tv_title, item.getTitle());

        ImageView iv_img = helper.getView(R.id.iv_img);
        // Only focus picture 1 is used; pictures 2 and 3 are never read here.
        GlideUtils.loadImage(mContext, iv_img, item.getFocusPic1(), R.drawable.def_xxpx);
    }
}

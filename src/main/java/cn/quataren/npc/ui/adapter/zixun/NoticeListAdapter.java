/*
 * Binds notice items to a row with a title, a channel badge and the publication date. The badge is
 * hidden when the channel name is empty. Otherwise it shows the name on a background picked from
 * three known names, and any other name falls back to the same shape as the first.
 */
package cn.quataren.npc.ui.adapter.zixun;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.zixun.NewsModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 资讯 通知公告 列表 adapter
 */
public class NoticeListAdapter extends BaseQuickAdapter<NewsModel.ContentBean, BaseViewHolder> {

    public NoticeListAdapter(@Nullable List<NewsModel.ContentBean> data) {
        super(R.layout.notice_recy_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsModel.ContentBean item) {
        helper.setText(R.id.tv_title, item.getTitle());

        TextView tv_notice_type = helper.getView(R.id.tv_notice_type);
        String channelName = item.getChannelName();
        // Visibility is set in both branches because rows are reused. A null or empty name hides
        // the badge.
        if (TextUtils.isEmpty(channelName)) {
            tv_notice_type.setVisibility(View.GONE);
        } else {
            tv_notice_type.setVisibility(View.VISIBLE);
            tv_notice_type.setText(item.getChannelName());
            if (item.getChannelName().equals("一般")) {
                tv_notice_type.setBackgroundResource(R.drawable.status_ffa100_bg_shape);
            } else if (item.getChannelName().equals("会议")) {
                tv_notice_type.setBackgroundResource(R.drawable.status_e04118_bg_shape);
            } else if (item.getChannelName().equals("活动")) {
                tv_notice_type.setBackgroundResource(R.drawable.status_0eb100_bg_shape);
            } else {
                tv_notice_type.setBackgroundResource(R.drawable.status_ffa100_bg_shape);
            }
        }

        // Keeps only the text of pubDate before its first space.
        helper.setText(R.id.tv_notice_time, item.getPubDate().split(" ")[0]);
    }
}

/*
 * Binds each suggestion summary to a list row. The row holds a title optionally prefixed with its
 * number, a status label whose background is chosen by status code, a key-point tag, the creation
 * date and the lead member's name. Each row is filled only from its own item, and the adapter
 * keeps no state between binds.
 */
package cn.quataren.npc.ui.adapter.jianyi;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.jianyi.SuggestObj;
import cn.quataren.npc.utils.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SuggestListAdapter extends BaseQuickAdapter<SuggestObj.ContentBean, BaseViewHolder> {
    public SuggestListAdapter(@Nullable List<SuggestObj.ContentBean> data) {
        super(R.layout.suggest_list_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SuggestObj.ContentBean item) {
        // A null item leaves the row's views untouched, so a recycled row keeps its previous
        // item's values.
        if (item != null) {
            TextView tvTitle = helper.getView(R.id.tv_title);
            // A suggestion number of 0 means no prefix. For example, number 12 with title "A"
            // shows "[12] A".
            if (item.getSuggestNumber() == 0) {
                tvTitle.setText(item.getTitle());
            } else {
                tvTitle.setText("[" + item.getSuggestNumber() + "] " + item.getTitle());
            }

            TextView tvStatus = helper.getView(R.id.tv_status);
            // getStatus must be non-null, since both the label text and the background come from
            // it.
            tvStatus.setText(item.getStatus().getDescription());
            // Codes -1, 40, 400 and 500 use the e04118 shape, and 0, 25, 35, 300 and 350 use the
            // ffa100 shape. Code 200 uses the 11a801 shape, while 50 and any unlisted code use the
            // 0095eb shape.
            switch (item.getStatus().getCode()) {
                case -1:
                    tvStatus.setBackgroundResource(R.drawable.status_e04118_bg_shape);
                    break;
                case 0:
                    tvStatus.setBackgroundResource(R.drawable.status_ffa100_bg_shape);
                    break;
                case 25:
                    tvStatus.setBackgroundResource(R.drawable.status_ffa100_bg_shape);
                    break;
                case 35:
                    tvStatus.setBackgroundResource(R.drawable.status_ffa100_bg_shape);
                    break;
                case 40:
                    tvStatus.setBackgroundResource(R.drawable.status_e04118_bg_shape);
                    break;
                case 50:
                    tvStatus.setBackgroundResource(R.drawable.status_0095eb_bg_shape);
                    break;
                case 200:
                    tvStatus.setBackgroundResource(R.drawable.status_11a801_bg_shape);
                    break;
                case 300:
                    tvStatus.setBackgroundResource(R.drawable.status_ffa100_bg_shape);
                    break;
                case 350:
                    tvStatus.setBackgroundResource(R.drawable.status_ffa100_bg_shape);
                    break;
                case 400:
                    tvStatus.setBackgroundResource(R.drawable.status_e04118_bg_shape);
                    break;
                case 500:
                    tvStatus.setBackgroundResource(R.drawable.status_e04118_bg_shape);
                    break;
                default:
                    tvStatus.setBackgroundResource(R.drawable.status_0095eb_bg_shape);
                    break;
            }

            TextView tvIsKeypoint = helper.getView(R.id.tv_iskeypoint);
            // Only importantType 1 shows the tag. Otherwise the tag is set to GONE rather than
            // INVISIBLE, so the row closes up around it.
            if (item.getImportantType() == 1) {
                tvIsKeypoint.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_iskeypoint, "重点");
            } else {
                tvIsKeypoint.setVisibility(View.GONE);
            }

            helper.setText(R.id.tv_time, DateUtils.parseLongTime_yyyMMdd(item.getCreateTime()));
            // The name is concatenated after a fixed label and a space, so a null name would
            // display as the text "null".
            helper.setText(R.id.tv_leadName, "领衔代表 " + item.getCreateMemberName());
        }
    }
}

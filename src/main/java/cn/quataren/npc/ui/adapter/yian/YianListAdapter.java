/*
 * Binds each YianObj.ContentBean to one row of yian_list_item_layout. The row shows the title, a
 * status badge, the creation date and the lead name. The badge text and background come from a
 * fixed table of status codes in convert, and any code not in that table hides the badge.
 * BaseQuickAdapter calls convert for each row it shows and reuses row views, so every bind resets
 * the badge's visibility before choosing its look.
 */
package cn.quataren.npc.ui.adapter.yian;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.yian.YianObj;
import cn.quataren.npc.utils.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 议案列表 adapter
 */
public class YianListAdapter extends BaseQuickAdapter<YianObj.ContentBean, BaseViewHolder> {

    /**
     * The single row layout is handed to BaseQuickAdapter, which inflates it for each row view it
     * creates.
     */
    public YianListAdapter(@Nullable List<YianObj.ContentBean> data) {
        super(R.layout.yian_list_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YianObj.ContentBean item) {

        // A null item leaves the row untouched, so a reused view keeps whatever the previous item
        // put in it.
        if (item != null) {
            helper.setText(R.id.tv_title, item.getTitle());
            TextView tv_status = helper.getView(R.id.tv_status);
            // The badge is shown again on every bind because the default branch below hides it. A
            // row hidden for one item may be reused for an item with a known status.
            tv_status.setVisibility(View.VISIBLE);
            // Codes map to badges as follows. Codes 5, 10 and 80 use status_ffa100_bg_shape. Codes
            // 6, 11, 21, 31, 41 and 61 use status_e04118_bg_shape. Code 20 uses
            // status_0095eb_bg_shape, and 30, 40, 50 and 60 use status_0eb100_bg_shape. Code 100
            // uses status_cbcbcb_bg_shape and 110 uses status_6c419e_bg_shape. For example, status
            // 21 gets the e04118 shape with its own label.
            switch (item.getStatus()) {
                case 5://案件状态（5：代表团确认中）
                    tv_status.setBackgroundResource(R.drawable.status_ffa100_bg_shape);
                    tv_status.setText("代表团确认中");
                    break;
                case 6://案件状态（6：代表团确认不通过）
                    tv_status.setBackgroundResource(R.drawable.status_e04118_bg_shape);
                    tv_status.setText("代表团不通过");
                    break;
                case 10://案件状态（10：附议代表确认中）
                    tv_status.setBackgroundResource(R.drawable.status_ffa100_bg_shape);
                    tv_status.setText("附议代表确认中");
                    break;
                case 11://案件状态（11：附议代表不同意）
                    tv_status.setBackgroundResource(R.drawable.status_e04118_bg_shape);
                    tv_status.setText("附议代表不同意");
                    break;
                case 20://案件状态（20：批办组批办中）
                    tv_status.setBackgroundResource(R.drawable.status_0095eb_bg_shape);
                    tv_status.setText("批办组批办中");
                    break;
                case 21://案件状态（21：批办组驳回）
                    tv_status.setBackgroundResource(R.drawable.status_e04118_bg_shape);
                    tv_status.setText("批办组驳回");
                    break;
                case 30://案件状态（30：审查委员会审查中）
                    tv_status.setBackgroundResource(R.drawable.status_0eb100_bg_shape);
                    tv_status.setText("审查委员会审查中");
                    break;
                case 31://案件状态（31：审查不通过）
                    tv_status.setBackgroundResource(R.drawable.status_e04118_bg_shape);
                    tv_status.setText("审查不通过");
                    break;
                case 40://案件状态（40：主席团审议中）
                    tv_status.setBackgroundResource(R.drawable.status_0eb100_bg_shape);
                    tv_status.setText("主席团审议中");
                    break;
                case 41://案件状态（41：主席团审议不通过）
                    tv_status.setBackgroundResource(R.drawable.status_e04118_bg_shape);
                    tv_status.setText("主席团审议不通过");
                    break;
                case 50://案件状态（50：承办单位办理中）
                    tv_status.setBackgroundResource(R.drawable.status_0eb100_bg_shape);
                    tv_status.setText("承办单位办理中");
                    break;
                case 60://案件状态（60：人大常委会审查中）
                    tv_status.setBackgroundResource(R.drawable.status_0eb100_bg_shape);
                    tv_status.setText("人大常委会审查中");
                    break;
                case 61://案件状态（61：人大常委会审查不通过）
                    tv_status.setBackgroundResource(R.drawable.status_e04118_bg_shape);
                    tv_status.setText("人大常委会审查不通过");
                    break;
                case 80://案件状态（80：待评价）
                    tv_status.setBackgroundResource(R.drawable.status_ffa100_bg_shape);
                    tv_status.setText("待评价");
                    break;
                case 100://案件状态（100：取消）
                    tv_status.setBackgroundResource(R.drawable.status_cbcbcb_bg_shape);
                    tv_status.setText("取消");
                    break;
                case 110://案件状态（110：结束）
                    tv_status.setBackgroundResource(R.drawable.status_6c419e_bg_shape);
                    tv_status.setText("结束");
                    break;
                // Any other code, such as 70, hides the badge rather than leaving a stale label
                // from a reused row.
                default:
                    tv_status.setVisibility(View.GONE);
                    break;
            }
            // The creation time is formatted by DateUtils.parseLongTime_yyyMMdd before it is
            // shown.
            helper.setText(R.id.tv_time, DateUtils.parseLongTime_yyyMMdd(item.getCreateTime()));
            String leadOfName = "领衔代表 ";
            // The fixed prefix ends in a space and is joined to the owner name. By Java string
            // concatenation, a null name would appear as the text null.
            helper.setText(R.id.tv_leadName, leadOfName + item.getOwnerName());
        }

    }
}

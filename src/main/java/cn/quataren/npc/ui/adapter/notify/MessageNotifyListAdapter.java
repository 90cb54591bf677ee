/*
 * Binds one notification row. The ptype switch picks a category icon and a family of labels, and
 * inside each case the type code picks a specific label, with a generic family label when no code
 * matches. The row's main text is greyed or darkened by read status, and the row's time and title
 * are filled in. Only convert is overridden; the base adapter supplies the data list, the view
 * holder and mContext.
 */
package cn.quataren.npc.ui.adapter.notify;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.notify.MessageNotifyObj;
import cn.quataren.npc.utils.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 通知消息
 */
public class MessageNotifyListAdapter extends BaseQuickAdapter<MessageNotifyObj.ContentBean, BaseViewHolder> {
    public MessageNotifyListAdapter(@Nullable List<MessageNotifyObj.ContentBean> data) {
        // Every row inflates this one fixed layout. The nullable data list is passed to the base
        // adapter as given.
        super(R.layout.message_notify_recy_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageNotifyObj.ContentBean item) {
        TextView tvType = (TextView) helper.getView(R.id.tv_notify_type);
        ImageView ivPType = (ImageView) helper.getView(R.id.iv_notify_icon);
        // Type codes are tested only inside their own ptype branch. For example, ptype 1 with type
        // 21 falls through to the generic "建议" label, not "议案提交".
        switch (item.getPtype()) {
            case 1:
                if (item.getType() == 11) {
                    tvType.setText("建议提交");
                } else if (item.getType() == 12) {
                    tvType.setText("建议批办");
                } else if (item.getType() == 13) {
                    tvType.setText("建议签收");
                } else if (item.getType() == 14) {
                    tvType.setText("建议答复");
                } else if (item.getType() == 15) {
                    tvType.setText("建议反馈评价");
                }else if (item.getType() == 16) {
                    tvType.setText("建议督办");
                } else if (item.getType() == 17) {
                    tvType.setText("建议初审");
                }else {
                    tvType.setText("建议");
                }
                ivPType.setImageResource(R.drawable.icon_yytz);
                break;
            case 2:
                if (item.getType() == 21) {
                    tvType.setText("议案提交");
                } else if (item.getType() == 22) {
                    tvType.setText("议案办理");
                } else if (item.getType() == 23) {
                    tvType.setText("议案反馈评价");
                } else if (item.getType() == 24) {
                    tvType.setText("议案初审");
                }else {
                    tvType.setText("议案");
                }
                ivPType.setImageResource(R.drawable.icon_yatz);
                break;
            case 3:
                if (item.getType() == 31) {
                    tvType.setText("履职活动");
                }else {
                    tvType.setText("活动");
                }
                ivPType.setImageResource(R.drawable.icon_lzzt);
                break;
            case 4:
                if (item.getType() == 41) {
                    tvType.setText("会议通知");
                } else if (item.getType() == 42) {
                    tvType.setText("审议发言");
                } else if (item.getType() == 43) {
                    tvType.setText("审批");
                } else if (item.getType() == 44) {
                    tvType.setText("签到");
                }else {
                    tvType.setText("会议");
                }
                ivPType.setImageResource(R.drawable.icon_hyzt);
                break;
            // Both branches set the same text, so in ptype 5 the type code never changes the
            // label.
            case 5:
                if (item.getType() == 51) {
                    tvType.setText("通知公告");
                }else {
                    tvType.setText("通知公告");
                }
                ivPType.setImageResource(R.drawable.icon_tzgg);
                break;
                // Unknown ptype values, such as 0 or 6, get the generic "通知消息" label. The icon is
                // set to a null drawable so a recycled row does not keep the previous item's icon.
                default:
                    tvType.setText("通知消息");
                    ivPType.setImageDrawable(null);
                    break;
        }
        TextView tvNotifyTitle = (TextView) helper.getView(R.id.tv_notify_title);
        // Status 1 uses the lighter grey and any other status the darker colour. Because both
        // branches set a colour, a recycled row never keeps a stale one.
        if (item.getStatus()==1){
            tvNotifyTitle.setTextColor(mContext.getResources().getColor(R.color.color_9b9b9b));
        }else {
            tvNotifyTitle.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }
        // The view with the title id shows the item's content. The content view shows the item's
        // title, prefixed with "标题：".
        tvNotifyTitle.setText(item.getContent());
        // createTime goes straight to DateUtils, which formats it to date plus hours and minutes.
        helper.setText(R.id.tv_time, DateUtils.parseLongTime_yyyy_MM_dd_HH_mm(item.getCreateTime()));
        helper.setText(R.id.tv_notify_content,"标题：" + item.getTitle());
    }
}

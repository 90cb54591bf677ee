/*
 * Lists PostModel items in the fixed item_post_list_item layout, showing the title, the creation
 * date and a status badge. convert fills the text views and passes the status TextView to
 * fillPostStatus. That method is public and static, so other screens can style a status view the
 * same way without this adapter. The badge text comes from the status description and its
 * background color from the status code.
 */
package cn.quataren.npc.ui.adapter.lvzhi;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.post.PostModel;
import cn.quataren.npc.utils.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PostListAdapter extends BaseQuickAdapter<PostModel, BaseViewHolder> {

    /**
     * The row layout is fixed here, so callers pass only the data list.
     */
    public PostListAdapter(@Nullable List<PostModel> data) {
        super(R.layout.item_post_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PostModel item) {
        // For a null item no view is touched, so the recycled row keeps whatever an earlier bind
        // put there.
        if (item != null) {
            helper.setText(R.id.tv_title, item.getTitle());
            TextView tv_status = helper.getView(R.id.tv_status);
            helper.setText(R.id.tv_createtime, DateUtils.parseLongTime_yyyMMdd(item.getCreateTime()));
            fillPostStatus(tv_status, item);
        }
    }

    /**
     * The model and its getStatus() must not be null, because both the text and the code are read
     * from the status. The text is set first, then the background color is picked by the code. A
     * code not listed below, for example 1, 2, 5 or 10, falls to the default #c8c8c8, which is the
     * same color as codes 4, 7, 8, 13 and 14, only written in lower case.
     */
    public static void fillPostStatus(TextView tv_status, PostModel model) {
        tv_status.setText(model.getStatus().getDescription());
        // Codes 0, 3, 6, 11, 12 and 200 all share #59CA66. Only 9, 30, 100 and 400 each get a
        // color of their own; for example, code 400 gives #F56B62.
        switch (model.getStatus().getCode()) {
            case 0:
                tv_status.setBackgroundColor(Color.parseColor("#59CA66"));
                break;
            case 3:
                tv_status.setBackgroundColor(Color.parseColor("#59CA66"));
                break;
            case 4:
                tv_status.setBackgroundColor(Color.parseColor("#C8C8C8"));//灰色
                break;
            case 6:
                tv_status.setBackgroundColor(Color.parseColor("#59CA66"));
                break;
            case 7:
                tv_status.setBackgroundColor(Color.parseColor("#C8C8C8"));//灰色
                break;
            case 8:
                tv_status.setBackgroundColor(Color.parseColor("#C8C8C8"));//灰色
                break;
            case 9:
                tv_status.setBackgroundColor(Color.parseColor("#FFC46D"));
                break;
            case 11:
                tv_status.setBackgroundColor(Color.parseColor("#59CA66"));
                break;
            case 12:
                tv_status.setBackgroundColor(Color.parseColor("#59CA66"));
                break;
            case 13:
                tv_status.setBackgroundColor(Color.parseColor("#C8C8C8"));
                break;
            case 14:
                tv_status.setBackgroundColor(Color.parseColor("#C8C8C8"));
                break;
            case 30:
                tv_status.setBackgroundColor(Color.parseColor("#0099ff"));
                break;
            case 100:
                tv_status.setBackgroundColor(Color.parseColor("#FFA100"));
                break;
            case 200:
                tv_status.setBackgroundColor(Color.parseColor("#59CA66"));
                break;
            case 400:
                tv_status.setBackgroundColor(Color.parseColor("#F56B62"));
                break;
            default:
                tv_status.setBackgroundColor(Color.parseColor("#c8c8c8"));//灰色
                break;
        }
    }
}

/*
 * Renders approval records: the applicant's avatar, name and content, plus the approver's name
 * with a status label and comment. The numeric status picks the label text, a status dot on the
 * label and a small approver icon. Statuses 0, 1 and 2 are pending, approved and rejected; any
 * other value sets neither the label nor the icons.
 */
package cn.quataren.npc.ui.adapter.approval;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.approval.ApprovalModel;
import cn.quataren.npc.utils.glide.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 审批 adapter
 */
public class ApprovalListAdapter extends BaseQuickAdapter<ApprovalModel,BaseViewHolder>{
    public ApprovalListAdapter(@Nullable List<ApprovalModel> data) {
        super(R.layout.approval_item_layout, data);
    }

    private static final int NEWS_ITEM_NO_PIC = 1;     //  无图
    @Override
    protected void convert(BaseViewHolder helper, ApprovalModel item) {
        // A null item leaves the row as it was.
        if (item==null)return;
        GlideUtils.loadImage(mContext, (CircleImageView) helper.getView(R.id.civ_approval_profile_img),item.headImage,R.drawable.icon_mrtx);
        helper.setText(R.id.tv_content,item.content);
        helper.setText(R.id.tv_approval_profile_name,item.username);


        //0是待审批
        //1是已通过
        //2是未通过
        TextView tv_is_approval_on=helper.getView(R.id.tv_is_approval_on);
        TextView tv_record_username=helper.getView(R.id.tv_record_username);
        tv_record_username.setText(item.approveUserName);

        TextView tv_record_descripe=helper.getView(R.id.tv_record_descripe);
        // The raw comment is set first; statuses 0, 1 and 2 each overwrite it below.
        tv_record_descripe.setText(item.comment);


        Drawable mDrawable=null;

        Drawable drawable_head=null;

        if (item.status==0){
            tv_is_approval_on.setText("待审批");
            mDrawable=mContext.getResources().getDrawable(R.drawable.bg_dot_wait);

            //审批人头像小图
            drawable_head=mContext.getResources().getDrawable(R.drawable.icon_approval_wait);
             // Pending records always show the pending text instead of any comment.
             tv_record_descripe.setText("待审批");

        }else if (item.status==1){
            helper.setText(R.id.tv_is_approval_on,"审批 - 已通过");
            mDrawable=mContext.getResources().getDrawable(R.drawable.bg_dot_agree);
            //审批人头像小图
            drawable_head=mContext.getResources().getDrawable(R.drawable.icon_approval_pass);

            // An empty or null comment falls back to a default agree text; a rejected record below
            // falls back to a default reject text the same way.
            tv_record_descripe.setText(TextUtils.isEmpty(item.comment)?"同意":item.comment);

        }else if (item.status==2){
            helper.setText(R.id.tv_is_approval_on,"审批 - 未通过");
            mDrawable=mContext.getResources().getDrawable(R.drawable.bg_dot_reject);
            //审批人头像小图
            drawable_head=mContext.getResources().getDrawable(R.drawable.icon_approval_decline);

            tv_record_descripe.setText(TextUtils.isEmpty(item.comment)?"不通过":item.comment);
        }


        if (drawable_head!=null){
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // first set to its minimum size.
            drawable_head.setBounds(0,0,drawable_head.getMinimumWidth(),drawable_head.getMinimumHeight());
            tv_record_username.setCompoundDrawables(drawable_head,null,null,null);
        }


        //给TextView的（左，上，右，下）方向添加图片
        if (mDrawable!=null){
            // The same bounds step applies to the status dot placed left of the label.
            mDrawable.setBounds(0,0,mDrawable.getMinimumWidth(),mDrawable.getMinimumHeight());
            tv_is_approval_on.setCompoundDrawables(mDrawable,null,null,null);
        }
    }
}

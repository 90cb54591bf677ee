/*
 * Lists the sites a user can switch to, showing each site's name and a check mark on the row whose
 * name matches the site of the user currently held by UserManager.
 */
package cn.quataren.npc.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.user.UserBean;
import cn.quataren.npc.utils.UserManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 切换终端
 */

public class ChangeUserAdapter extends BaseQuickAdapter<UserBean.SiteBean, BaseViewHolder> {
    public ChangeUserAdapter(@Nullable List<UserBean.SiteBean> data) {
        super(R.layout.change_user_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserBean.SiteBean item) {
        UserBean userBean = UserManager.getUserBean();
        ImageView iv_duigou = helper.getView(R.id.iv_duigou);
        // Hide the mark first so a recycled row never keeps a mark from an earlier binding.
        iv_duigou.setVisibility(View.GONE);

        // The match is by site name only; with no stored user or no user site, every row stays
        // unmarked.
        if (userBean!=null&&userBean.getSiteDto()!=null&&userBean.getSiteDto().getSiteName().equals(item.getSiteName())){
            iv_duigou.setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.tv_user_site, item.getSiteName());
    }
}

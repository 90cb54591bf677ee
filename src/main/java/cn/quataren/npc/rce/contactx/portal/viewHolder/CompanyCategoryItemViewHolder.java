/*
 * Binds a company entry in the contact list as an expandable row. update records the company and
 * its expanded state, then shows the company's name and portrait. A click reports the company id
 * together with the opposite of the current expanded state, so the listener is asked to toggle the
 * row.
 */
package cn.quataren.npc.rce.contactx.portal.viewHolder;

import android.view.View;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.OnCompanyCategoryItemClickListener;
import cn.rongcloud.rce.lib.model.CompanyInfo;

public class CompanyCategoryItemViewHolder extends ContactExpandableItemViewHolder<CompanyInfo> {

    /**
     * Optional; while it is unset, clicks on the row do nothing.
     */
    private OnCompanyCategoryItemClickListener onCompanyCategoryItemClickListener;

    public void setOnCompanyCategoryItemClickListener(OnCompanyCategoryItemClickListener onCompanyCategoryItemClickListener) {
        this.onCompanyCategoryItemClickListener = onCompanyCategoryItemClickListener;
    }
    
    
    public CompanyCategoryItemViewHolder(View itemView, boolean enable) {
        super(itemView, enable);
    }

   

    /**
     * Set by update and read by onClick for the id, so update must run before the row can be
     * clicked.
     */
    private CompanyInfo companyInfo;

    @Override
    public void update(CompanyInfo companyInfo, boolean isExpanded) {
        super.update(companyInfo, isExpanded);
        this.companyInfo = companyInfo;

        titleTextView.setText(companyInfo.getName());
        String url = companyInfo.getPortraitUrl();
        // A null URL shows the default company icon, so a reused view drops its previous image.
        if (url != null) {
            portraitImageView.setAvatar(url, R.drawable.rce_ic_my_organize);
        } else {
            portraitImageView.setAvatar(null, R.drawable.rce_ic_my_organize);
        }
    }

    @Override
    public void onClick(View v) {
        if (onCompanyCategoryItemClickListener != null) {
            // Passes !isExpanded, the state the row should move to: a collapsed row, where
            // isExpanded is false, asks for true.
            onCompanyCategoryItemClickListener.onCompanyCategoryItemClick(companyInfo.getId(), !isExpanded);
        }
    }
}

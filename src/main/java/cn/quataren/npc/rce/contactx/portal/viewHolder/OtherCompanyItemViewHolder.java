/*
 * Row that links to other companies: update shows the given string as the title, and a click
 * notifies the optional listener without passing any data, so the row carries no identifier of its
 * own.
 */
package cn.quataren.npc.rce.contactx.portal.viewHolder;

import android.view.View;

import cn.quataren.npc.rce.contactx.portal.OnOtherCompanyItemClickListener;

public class OtherCompanyItemViewHolder extends ContactBaseItemViewHolder<String> {

    private OnOtherCompanyItemClickListener onOtherCompanyItemClickListener;

    public void setOnOtherCompanyItemClickListener(OnOtherCompanyItemClickListener onOtherCompanyItemClickListener) {
        this.onOtherCompanyItemClickListener = onOtherCompanyItemClickListener;
    }

    public OtherCompanyItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View v) {
        if (onOtherCompanyItemClickListener != null) {
            onOtherCompanyItemClickListener.onOtherCompanyItemClick();
        }
    }

    @Override
    public void update(String title) {
        titleTextView.setText(title);
    }
}

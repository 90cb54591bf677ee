package cn.quataren.npc.rce.contactx.common;

/**
 * Receives a tap on a company category; the flag tells whether the tap expands the category
 * (true) or collapses it (false).
 */
public interface OnCompanyCategoryItemClickListener {

    void onCompanyCategoryItemClick(String companyId, boolean toExpand);
}

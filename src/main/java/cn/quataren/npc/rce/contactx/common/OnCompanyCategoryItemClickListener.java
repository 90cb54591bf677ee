package cn.quataren.npc.rce.contactx.common;

/**
 * Receives a tap on a company category; the flag tells whether that category has sub-companies.
 */
public interface OnCompanyCategoryItemClickListener {

    void onCompanyCategoryItemClick(String categoryId, boolean havSubCompany);
}

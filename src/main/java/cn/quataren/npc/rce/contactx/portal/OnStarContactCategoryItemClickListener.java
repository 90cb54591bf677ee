/*
 * Callback for a star-contact category click, passing the category's expanded flag.
 */
package cn.quataren.npc.rce.contactx.portal;

public interface OnStarContactCategoryItemClickListener {
    void onStarContactCategoryItemClick(boolean isExpand);
}

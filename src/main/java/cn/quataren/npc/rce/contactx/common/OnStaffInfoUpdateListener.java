package cn.quataren.npc.rce.contactx.common;

/**
 * Callback when the staff information is updated
 */
public interface OnStaffInfoUpdateListener {

    /**
     * When the staff portrait is updated
     * @param staffId the staff id
     * @param newPortraitUri the new portrait uri
     */
    void onStaffPortraitUpdate(String staffId, String newPortraitUri);

    /**
     * When the staff alias is updated
     * @param staffId the staff id
     * @param newAlias the new alias
     */
    void onStaffAliasUpdate(String staffId, String newAlias);
}

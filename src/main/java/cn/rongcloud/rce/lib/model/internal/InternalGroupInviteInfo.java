/*
 * Gson target for an invite result. The need_join_permit integer is exposed as is; a nonzero value
 * means the owner must approve.
 */
package cn.rongcloud.rce.lib.model.internal;

import com.google.gson.annotations.SerializedName;

/**
 * 邀请入群的结果：need_join_permit 不为 0 时需要群主审批。
 */
public class InternalGroupInviteInfo {

    @SerializedName("need_join_permit")
    private int needJoniPermit;

    public int getNeedJoniPermit() {
        return needJoniPermit;
    }
}

package cn.rongcloud.rce.lib.model.internal;

import com.google.gson.annotations.SerializedName;

public class InternalGroupInviteInfo {

    @SerializedName("need_join_permit")
    private int needJoniPermit;

    public int getNeedJoniPermit() {
        return needJoniPermit;
    }
}

/*
 * Gson maps staff_enable and visitor_enable to the two flags. A key missing from the JSON leaves
 * its field false, because Java booleans default to false.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * 音视频通话的开关：员工、访客分别是否可用。
 */
public class Call {

    @SerializedName("staff_enable")
    private boolean staffEnable;
    @SerializedName("visitor_enable")
    private boolean visitorEnable;

    public boolean getStaffEnable() {
        return staffEnable;
    }

    public void setStaffEnable(boolean staffEnable) {
        this.staffEnable = staffEnable;
    }

    public boolean getVisitorEnable() {
        return visitorEnable;
    }

    public void setVisitorEnable(boolean visitorEnable) {
        this.visitorEnable = visitorEnable;
    }
}

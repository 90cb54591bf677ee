/*
 * Plain Gson model for organization switches: enable maps by its field name, the compatibility
 * flag comes from the staff_user_compatibility_on key, and both stay false when absent.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class Organization {
    private boolean enable;

    @SerializedName("staff_user_compatibility_on")
    private boolean isCompatibility;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isCompatibility() {
        return isCompatibility;
    }

    public void setCompatibility(boolean compatibility) {
        isCompatibility = compatibility;
    }
}

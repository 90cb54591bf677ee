/*
 * Mutable key-value row made of a setting type string, its value and an extra string; the type can
 * be set but has no getter.
 */
package cn.rongcloud.rce.lib.model;

/**
 * 一项本地设置，存于表 t_setting。
 */
public class SettingModel {

    private String settingType;
    private String value;
    private String extra;

    public void setSettingType(String settingType) {
        this.settingType = settingType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

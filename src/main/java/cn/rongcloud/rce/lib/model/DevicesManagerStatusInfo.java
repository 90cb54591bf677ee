/*
 * Read-only view of a settings response: a scope string plus name/value pairs. Each value is kept
 * as text, so reading a flag means comparing the string with "true".
 */
package cn.rongcloud.rce.lib.model;

import java.util.List;

/**
 * 多端设置：scope 为 "multiclient"，data 中每项为 {name, value}，value 为 "true"/"false"。
 */
public class DevicesManagerStatusInfo {

    private String scope;
    private List<DataBean> data;

    public String getScope() {
        return scope;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One name/value entry with no setters.
     */
    public static class DataBean {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}

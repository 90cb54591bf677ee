/*
 * Presence subscription result parsed by Gson: a list of title, value and update-time entries plus
 * a duration. All fields are read-only.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 订阅在线状态的结果：datas 为各端的状态，duration 为订阅有效时长（秒）。
 */
public class PresenceInfo {

    /**
     * Null when the JSON has no datas key, so check it before iterating.
     */
    private List<DatasEntity> datas;
    private long duration;

    public List<DatasEntity> getDatas() {
        return datas;
    }

    public long getDuration() {
        return duration;
    }

    public static class DatasEntity {
        private String title;
        private String value;
        @SerializedName("update_dt")
        private long updateDt;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public long getUpdateDt() {
            return updateDt;
        }
    }
}

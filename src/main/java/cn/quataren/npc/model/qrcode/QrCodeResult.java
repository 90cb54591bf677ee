/*
 * Holds a scanned code's payload as a type string plus a nested ParamsBean with uuid and
 * meetingId. Both classes implement Serializable, so the whole result can be written with Java
 * serialization.
 */
package cn.quataren.npc.model.qrcode;

import java.io.Serializable;

/**
 * 扫到的二维码内容：type 为 sign（会议签到）或 login（网页登录）
 */
public class QrCodeResult implements Serializable {

    private String type;
    private ParamsBean params;

    public String getType() {
        return type;
    }

    public ParamsBean getParams() {
        return params;
    }

    public static class ParamsBean implements Serializable {
        private String uuid;
        private String meetingId;

        public String getUuid() {
            return uuid;
        }

        public String getMeetingId() {
            return meetingId;
        }

    }

}

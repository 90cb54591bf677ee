/*
 * Holds a device id and an action. They are decoded from JSON bytes into fields, encoded back, and
 * copied through a Parcel between Android components. The action travels as an integer code in
 * both forms and becomes an ActionType when read in. An unknown code therefore becomes a null
 * action, which getActionType returns as is.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对某一台设备（deviceId）的远程操作，如清除该设备上的账号数据。
 * JSON 中缺少的键：字符串为 null，数字为 0。
 */
@MessageTag(value = "RCE:DeviceMonitor", flag = MessageTag.NONE)
public class RCEDeviceMonitorMessage extends MessageContent {

    private static final String TAG = "RCEDeviceMonitorMessage";

    private String deviceId;
    private ActionType actionType;

    public RCEDeviceMonitorMessage() {
    }

    public RCEDeviceMonitorMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RceLog.e(TAG, "UnsupportedEncodingException " + e.getMessage());
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            deviceId = jsonObj.has("deviceId") ? jsonObj.optString("deviceId") : null;
            // A missing action key makes optInt return 0, and no constant has code 0, so
            // {"deviceId":"d1"} decodes with a null actionType.
            actionType = ActionType.valueOf(jsonObj.optInt("action"));
        } catch (JSONException e) {
            // If the bytes are not a JSON object, both fields remain null.
            RceLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("deviceId", deviceId);
            // Without an action the key is left out entirely, and the constructor reads that back
            // as null.
            if (actionType != null) {
                jsonObj.put("action", actionType.getValue());
            }
        } catch (JSONException e) {
            RceLog.e(TAG, "JSONException " + e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public ActionType getActionType() {
        return actionType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 写入顺序须与 RCEDeviceMonitorMessage(Parcel) 的读取顺序一致。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        // A null action is written as 0, because the code is written as a plain int, and the
        // reader maps 0 back to null.
        dest.writeInt(actionType == null ? 0 : actionType.getValue());
    }

    protected RCEDeviceMonitorMessage(Parcel in) {
        deviceId = in.readString();
        actionType = ActionType.valueOf(in.readInt());
    }

    public static final Parcelable.Creator<RCEDeviceMonitorMessage> CREATOR = new Parcelable.Creator<RCEDeviceMonitorMessage>() {
        @Override
        public RCEDeviceMonitorMessage createFromParcel(Parcel source) {
            return new RCEDeviceMonitorMessage(source);
        }

        @Override
        public RCEDeviceMonitorMessage[] newArray(int size) {
            return new RCEDeviceMonitorMessage[size];
        }
    };

    /**
     * 对设备的操作，目前只有清除本机数据（1）。valueOf 遇到未知的值返回 null。
     */
    public enum ActionType {
        CLEAR(1);

        private int value;

        ActionType(int value) {
            this.value = value;
        }

        /**
         * Returns the integer code that encode and writeToParcel send.
         */
        public int getValue() {
            return value;
        }

        /**
         * Compares each constant's code in declaration order; for example, 1 returns CLEAR. As an
         * int overload, it exists alongside the enum's own valueOf(String).
         */
        public static ActionType valueOf(int value) {
            for (ActionType type : ActionType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }
}

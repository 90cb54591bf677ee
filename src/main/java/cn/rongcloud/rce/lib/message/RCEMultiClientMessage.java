/*
 * Decodes a JSON payload with numeric action and platform codes into two enum values, and passes
 * them between processes as Parcelable integers. Each enum translates codes through a static
 * valueOf(int) overload that scans its constants and returns null when nothing matches. JSON
 * decoding and parcel reading share that lookup. The no-argument constructor leaves both fields
 * null.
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

@MessageTag(value = "RCE:MultiClient", flag = MessageTag.NONE)
public class RCEMultiClientMessage extends MessageContent {
    private ActionType actionType;
    private PlatformType platformType;

    public RCEMultiClientMessage(Parcel in) {
        // Reads action first and then platform, matching the order writeToParcel writes them.
        actionType = ActionType.valueOf(in.readInt());
        platformType = PlatformType.valueOf(in.readInt());
    }

    public RCEMultiClientMessage(){}

    public RCEMultiClientMessage(byte[] data){
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // optInt yields 0 for a missing or non-numeric key, and 0 matches no constant, so
            // either field may be null. For example, {"action":2} gives UNLOCK and a null
            // platform.
            actionType = ActionType.valueOf(jsonObj.optInt("action"));
            platformType = PlatformType.valueOf(jsonObj.optInt("platform"));

        } catch (JSONException e) {
            // A parse failure is logged and leaves both fields null.
            RceLog.e("RCEMultiClientMessage", "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // 0 matches no type, so an unknown type reads back as null
        parcel.writeInt(actionType == null ? 0 : actionType.getValue());
        parcel.writeInt(platformType == null ? 0 : platformType.getValue());
    }

    public ActionType getActionType() {
        return actionType;
    }

    public PlatformType getPlatformType() {
        return platformType;
    }

    public static final Parcelable.Creator<RCEMultiClientMessage> CREATOR = new Parcelable.Creator<RCEMultiClientMessage>() {
        @Override
        public RCEMultiClientMessage createFromParcel(Parcel source) {
            return new RCEMultiClientMessage(source);
        }

        @Override
        public RCEMultiClientMessage[] newArray(int size) {
            return new RCEMultiClientMessage[size];
        }
    };

    /**
     * The valueOf(int) below overloads, rather than replaces, the compiler-provided
     * valueOf(String), which still looks constants up by name.
     */
    public enum ActionType {
        LOCK(1),
        UNLOCK(2),
        REQUEST(3),
        ;
        private int value;

        ActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Compares against getValue(), so the lookup follows any value changed through setValue.
         */
        public static ActionType valueOf(int code) {
            for (ActionType type : ActionType.values()) {
                if (code == type.getValue()) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Works like ActionType: codes 1 to 3 stand for WEB, PC and MOBILE, with the same linear
     * lookup.
     */
    public enum PlatformType {
        WEB(1),
        PC(2),
        MOBILE(3),
        ;
        private int value;

        PlatformType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public static PlatformType valueOf(int code) {
            for (PlatformType type : PlatformType.values()) {
                if (code == type.getValue()) {
                    return type;
                }
            }
            return null;
        }
    }
}

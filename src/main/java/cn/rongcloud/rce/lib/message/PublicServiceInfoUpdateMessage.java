/*
 * Decodes a JSON command holding a target id, a numeric command type and a content object with an
 * enable flag, and passes those fields between processes as a Parcelable. The nested enum maps
 * numeric codes to constants through a linear lookup that returns null for unknown codes. JSON
 * decoding and parcel reading both go through that lookup.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新公共服务的信息：
 * 类型{@link PublicServiceInfoType#PUBLIC_SERVICE_STATE} 控制所有公共服务禁用
 */
@MessageTag(value = "RCE:AppNotify", flag = MessageTag.NONE)
public class PublicServiceInfoUpdateMessage extends MessageContent {

    public enum PublicServiceInfoType {
        /**
         * 启用禁用所有服务
         */
        PUBLIC_SERVICE_STATE(1, "publicServiceEnableState");

        private int value = 0;
        private String msg = "";

        PublicServiceInfoType(int v, String msg) {
            value = v;
            this.msg = msg;
        }

        /**
         * Scans the constants for a matching value. With one constant, 1 gives
         * PUBLIC_SERVICE_STATE and every other code gives null.
         */
        public static PublicServiceInfoType getInfoType(int infoType) {
            for (PublicServiceInfoType ot : PublicServiceInfoType.values()) {
                if (ot.value == infoType) {
                    return ot;
                }
            }
            return null;
        }

    }

    private PublicServiceInfoType type;
    private String id;
    private boolean enable;

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    public PublicServiceInfoUpdateMessage(byte[] data) {
        // Uses the platform default charset, unlike the explicit UTF-8 decoding in the other
        // message classes here.
        String jsonStr = new String(data);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            id = jsonObj.optString("id");
            // A missing cmd_type falls back to 1 and so decodes as PUBLIC_SERVICE_STATE, while an
            // unknown code leaves type null.
            type = PublicServiceInfoType.getInfoType(jsonObj.optInt("cmd_type", 1));
            if (jsonObj.has("content")) {
                JSONObject content = jsonObj.getJSONObject("content");
                // getBoolean throws when content lacks enable, and the catch below swallows that.
                // The result is enable false, while id and type are already set.
                enable = content.getBoolean("enable");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public PublicServiceInfoType getInfoType() {
        return type;
    }

    public String getTargetId() {
        return id;
    }

    public boolean getEnable() {
        return enable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // A null type is written as -1, which matches no constant, so it reads back as null.
        dest.writeInt(type != null ? type.value : -1);
        // The boolean is sent as 0 or 1 and read back by comparing with 1.
        dest.writeInt(!enable ? 0 : 1);
    }

    protected PublicServiceInfoUpdateMessage(Parcel in) {
        id = in.readString();
        type = PublicServiceInfoType.getInfoType(in.readInt());
        enable = in.readInt() == 1;
    }

    public static final Parcelable.Creator<PublicServiceInfoUpdateMessage> CREATOR = new Parcelable.Creator<PublicServiceInfoUpdateMessage>() {
        @Override
        public PublicServiceInfoUpdateMessage createFromParcel(Parcel source) {
            return new PublicServiceInfoUpdateMessage(source);
        }

        @Override
        public PublicServiceInfoUpdateMessage[] newArray(int size) {
            return new PublicServiceInfoUpdateMessage[size];
        }
    };
}

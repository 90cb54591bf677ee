/*
 * Conference message carrying one participant's status change, stored as JSON under the keys
 * callId, participantId, participantNumber and status. The byte[] constructor decodes what encode
 * produces, and the Parcel constructor reads back what writeToParcel writes. The byte[] decoder
 * logs malformed input instead of throwing it and leaves any unassigned fields null. The class has
 * getters but no setters, so only the decoders fill it.
 */
package cn.rongcloud.rce.lib.conference.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatus;

import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话会议中一位成员的状态变化：内部成员有 participantId，外部成员只有 participantNumber。
 * JSON 中缺少的键：字符串为 null，数字为 0。
 */
@MessageTag(value = "RCE:CnfPtcptUpd", flag = MessageTag.NONE)
public class ConferenceCallParticipantUpdateMessage extends MessageContent {

    private static final String TAG = "ConferenceCallParticipantUpdateMessage";

    private String callId;
    private String participantId;
    private String participantNumber;
    private ConferenceCallParticipantStatus status;

    public ConferenceCallParticipantUpdateMessage() {
    }

    public ConferenceCallParticipantUpdateMessage(byte[] data) {
        String jsonStr = null;
        try {
            // A decoding failure leaves jsonStr null and is only logged.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RceLog.e(TAG, "UnsupportedEncodingException " + e.getMessage());
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // has() is checked first so that absent keys become null rather than the empty string
            // optString would return.
            callId = jsonObj.has("callId") ? jsonObj.optString("callId") : null;
            participantId = jsonObj.has("participantId") ? jsonObj.optString("participantId") : null;
            participantNumber = jsonObj.has("participantNumber") ? jsonObj.optString("participantNumber") : null;
            // optInt gives 0 for a missing or non-numeric status, which then goes through valueOf
            // like any other code.
            status = ConferenceCallParticipantStatus.valueOf(jsonObj.optInt("status"));
        } catch (JSONException e) {
            // Invalid JSON is logged and swallowed; fields not yet assigned stay null.
            RceLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("callId", callId);
            // put with a null value drops the key, so null fields are left out and decode back to
            // null.
            jsonObj.put("participantId", participantId);
            jsonObj.put("participantNumber", participantNumber);
            // A null status is left out; decoding then reads it as 0.
            if (status != null) {
                jsonObj.put("status", status.getValue());
            }
        } catch (JSONException e) {
            RceLog.e(TAG, "JSONException " + e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Returns null instead of bytes if UTF-8 is unavailable.
            return null;
        }
    }

    public String getCallId() {
        return callId;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getParticipantNumber() {
        return participantNumber;
    }

    public ConferenceCallParticipantStatus getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 写入顺序须与 ConferenceCallParticipantUpdateMessage(Parcel) 的读取顺序一致。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callId);
        dest.writeString(participantId);
        dest.writeString(participantNumber);
        // A null status is written as 0 because writeInt needs a value; reading maps 0 through
        // valueOf, the same as a missing JSON key.
        dest.writeInt(status == null ? 0 : status.getValue());
    }

    protected ConferenceCallParticipantUpdateMessage(Parcel in) {
        // Reads in the exact order writeToParcel writes.
        callId = in.readString();
        participantId = in.readString();
        participantNumber = in.readString();
        status = ConferenceCallParticipantStatus.valueOf(in.readInt());
    }

    public static final Parcelable.Creator<ConferenceCallParticipantUpdateMessage> CREATOR = new Parcelable.Creator<ConferenceCallParticipantUpdateMessage>() {
        @Override
        public ConferenceCallParticipantUpdateMessage createFromParcel(Parcel source) {
            return new ConferenceCallParticipantUpdateMessage(source);
        }

        @Override
        public ConferenceCallParticipantUpdateMessage[] newArray(int size) {
            return new ConferenceCallParticipantUpdateMessage[size];
        }
    };
}

/*
 * Carries a conference status update as an IM message tagged RCE:CnfStatus: call ID, initiator,
 * call status, end reason, and the user IDs and mobile numbers involved. The byte[] constructor
 * parses incoming content from UTF-8 JSON. Parcel reading and writing copy the same six fields
 * between Android components. encode returns an empty array, so the byte[] constructor is the only
 * place that fills fields from message bytes.
 */
package cn.rongcloud.rce.lib.conference.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rce.lib.conference.model.ConferenceCallEndReason;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallStatus;
import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCE:CnfStatus", flag = 0)
public class ConferenceCallUpdateMessage extends MessageContent {

    private String callId;

    private String initiator;

    private ConferenceCallStatus status;

    /**
     * Kept when the JSON has no endReason key.
     */
    private ConferenceCallEndReason endReason = ConferenceCallEndReason.INITIATOR_STOP;

    /**
     * Stays null unless the JSON has a participantIds key or the setter assigns a list;
     * participantNumbers follows the same rule.
     */
    private List<String> participantIds;

    private List<String> participantNumbers;

    public ConferenceCallUpdateMessage() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side would
     * assign values to the wrong fields. Status and end reason travel as int values and are mapped
     * back through valueOf.
     */
    protected ConferenceCallUpdateMessage(Parcel in) {
        callId = in.readString();
        initiator = in.readString();
        status = ConferenceCallStatus.valueOf(in.readInt());
        endReason = ConferenceCallEndReason.valueOf(in.readInt());
        participantIds = in.readArrayList(String.class.getClassLoader());
        participantNumbers = in.readArrayList(String.class.getClassLoader());
    }

    public static final Parcelable.Creator<ConferenceCallUpdateMessage> CREATOR = new Parcelable.Creator<ConferenceCallUpdateMessage>() {
        @Override
        public ConferenceCallUpdateMessage createFromParcel(Parcel source) {
            return new ConferenceCallUpdateMessage(source);
        }

        @Override
        public ConferenceCallUpdateMessage[] newArray(int size) {
            return new ConferenceCallUpdateMessage[size];
        }
    };

    /**
     * If UTF-8 decoding fails, str stays null. The JSON key "type" holds the call status, and
     * optInt yields 0 when it is absent. A JSONException, such as a participantIds value that is
     * not an array, stops parsing and is logged, and fields parsed before it keep their values.
     */
    public ConferenceCallUpdateMessage(byte[] data) {
        String str = null;
        try {
            str = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject json = new JSONObject(str);
            this.callId = json.optString("callId");
            status = ConferenceCallStatus.valueOf(json.optInt("type"));
            if (json.has("initiator")) {
                this.initiator = json.optString("initiator");
            }
            if (json.has("endReason")) {
                endReason = ConferenceCallEndReason.valueOf(json.optInt("endReason"));
            }
            if (json.has("participantIds")) {
                participantIds = new ArrayList<>();
                JSONArray jsonArray = json.getJSONArray("participantIds");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is cast to String; a non-string element raises
                        // ClassCastException, which the JSONException catch below does not handle.
                        participantIds.add((String) jsonArray.get(i));
                    }
                }
            }
            if (json.has("participantNumbers")) {
                participantNumbers = new ArrayList<>();
                JSONArray jsonArray = json.getJSONArray("participantNumbers");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        participantNumbers.add((String) jsonArray.get(i));
                    }
                }
            }
        } catch (JSONException e) {
            RceLog.e("ConferenceCallUpdateMessage", "JSONException " + e.getMessage());
        }
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getInitiator() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public ConferenceCallStatus getStatus() {
        return status;
    }

    public void setStatus(ConferenceCallStatus status) {
        this.status = status;
    }

    public ConferenceCallEndReason getEndReason() {
        return endReason;
    }

    public void setEndReason(ConferenceCallEndReason endReason) {
        this.endReason = endReason;
    }

    public List<String> getParticipantNumbers() {
        return participantNumbers;
    }

    public void setParticipantNumbers(List<String> participantNumbers) {
        this.participantNumbers = participantNumbers;
    }

    public List<String> getParticipantIds() {
        return participantIds;
    }

    public void setParticipantIds(List<String> participantIds) {
        this.participantIds = participantIds;
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * status and endReason must be non-null, since getValue is called on both; endReason has a
     * default value, but status does not.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callId);
        dest.writeString(initiator);
        dest.writeInt(status.getValue());
        dest.writeInt(endReason.getValue());
        dest.writeList(participantIds);
        dest.writeList(participantNumbers);
    }
}

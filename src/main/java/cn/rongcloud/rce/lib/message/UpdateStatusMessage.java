/*
 * Decodes a JSON update notice carrying a user id, a version number and a numeric update type, and
 * passes those fields between processes as a Parcelable. The nested CommandType enum turns codes 1
 * to 10 into constants, each with a readable label, and its lookup returns null for other codes.
 * The parcel form writes id, version and type code in that order, with -1 marking a null type.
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

@MessageTag(value = "RCE:UpdateStatus", flag = 16)
public class UpdateStatusMessage extends MessageContent {
    private CommandType commandType;
    private String id;
    private long version;

    public UpdateStatusMessage(){}

    public UpdateStatusMessage(byte[] data){
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // The id comes from the uid key. When a key is missing, optString gives an empty
            // string and optLong gives 0.
            id = jsonObj.optString("uid");
            version = jsonObj.optLong("version");
            // A missing updateType reads as 0, which matches no code, so commandType becomes null.
            commandType = CommandType.valueOf(jsonObj.optInt("updateType"));

        } catch (JSONException e) {
            RceLog.e("UpdateStatusMessage", "JSONException " + e.getMessage());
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(version);
        // -1 marks a null type, and the Parcel constructor checks for it before any lookup.
        dest.writeInt(commandType == null ? -1 : commandType.getValue());
    }

    protected UpdateStatusMessage(Parcel in) {
        id = in.readString();
        version = in.readLong();
        int tmpCommandType = in.readInt();
        // A code other than -1 can still give null if it matches no constant, so callers must
        // handle null either way.
        this.commandType = tmpCommandType == -1 ? null : CommandType.valueOf(tmpCommandType);
    }

    public static final Parcelable.Creator<UpdateStatusMessage> CREATOR = new Parcelable.Creator<UpdateStatusMessage>() {
        @Override
        public UpdateStatusMessage createFromParcel(Parcel source) {
            return new UpdateStatusMessage(source);
        }

        @Override
        public UpdateStatusMessage[] newArray(int size) {
            return new UpdateStatusMessage[size];
        }
    };

    public String getId(){
        return id;
    }

    public long getVersion() {
        return version;
    }

    public CommandType getCommandType() {
        return commandType;
    }

    public enum CommandType {
        Fav_Group_Updated("Fav group updated", 1),
        Fav_Contact_Updated("Fav contact updated", 2),
        Conversation_Setting_Updated("Conversation setting updated", 3),
        Company_Updated("Company updated", 4),
        Depart_Updated("Department updated", 5),
        Duty_Updated("Duty updated", 6),
        User_Setting_Updated("User setting updated", 7),
        Staff_Updated("staff updated", 8),
        Password_Updated("Password updated", 9),
        Depart_Member_Updated("Depart member updated", 10);

        /**
         * A display label separate from the constant's name(). For Staff_Updated, getName()
         * returns "staff updated" while name() returns "Staff_Updated".
         */
        private String name;
        private int value;

        CommandType(String name, int value){
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Scans all ten constants in turn. For example, code 5 returns Depart_Updated and 11
         * returns null.
         */
        public static CommandType valueOf(int code) {
            for (CommandType type : CommandType.values()) {
                if (code == type.getValue()) {
                    return type;
                }
            }
            return null;
        }
    }
}

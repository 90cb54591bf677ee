/*
 * Abstract base for incoming group notification messages. The byte[] constructor parses a JSON
 * payload into the operator, target group and extra fields that every subclass shares. Subclasses
 * call it first and then read their own keys from the same bytes. The same fields travel through
 * Android Parcels in a fixed order, which subclasses extend by writing after super.writeToParcel
 * and reading after super(in).
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用抽象群通知消息
 */
public abstract class BaseGroupNotifyMessage extends MessageContent {
    protected String operatorId;
    protected String operatorName;
    protected String groupId;
    protected String groupName;
    /**
     * Raw type number from "targetGroup", 0 when absent; it becomes a GroupInfo.GroupType only
     * inside getGroupType.
     */
    protected int groupType;
    protected String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    public String getOperatorId() {
        return operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getGroupId() {
        return groupId;
    }


    public String getGroupName() {
        return groupName;
    }

    public GroupInfo.GroupType getGroupType() {
        return GroupInfo.GroupType.valueOf(groupType);
    }


    public BaseGroupNotifyMessage(byte[] data) {
        // Decoded with the platform default charset. If "operatorUser" or "targetGroup" is
        // missing, getJSONObject throws and the exception is only printed. Every field not yet
        // assigned keeps its default: null, or 0 for groupType.
        String jsonStr = new String(data);

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONObject operator = jsonObj.getJSONObject("operatorUser");
            operatorId = operator.optString("id");
            operatorName = operator.optString("name");
            JSONObject targetGroup = jsonObj.getJSONObject("targetGroup");
            groupId = targetGroup.optString("id");
            groupName = targetGroup.optString("name");
            groupType = targetGroup.optInt("type", 0);
            extra = jsonObj.optString("extra");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public byte[] encode() {
        // Yields an empty array rather than JSON, so only the two constructors carry content.
        return new byte[0];
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly: four strings, the int, then
        // extra.
        dest.writeString(this.operatorId);
        dest.writeString(this.operatorName);
        dest.writeString(this.groupId);
        dest.writeString(this.groupName);
        dest.writeInt(this.groupType);
        dest.writeString(this.extra);
    }

    protected BaseGroupNotifyMessage(Parcel in) {

        this.operatorId = in.readString();
        this.operatorName = in.readString();
        this.groupId = in.readString();
        this.groupName = in.readString();
        this.groupType = in.readInt();
        this.extra = in.readString();
    }


}

/*
 * Holds one selectable contact or group entry and carries it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order, and each
 * enum travels as its ordinal, with -1 standing for null. Builder fills only the identity,
 * portrait, path and executive fields, and every other field keeps its default.
 */
package cn.quataren.npc.rce.ui.group;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imlib.model.Conversation;

public class SelectedContactInfo implements Parcelable{
    private String contactId;
    private String name;
    private String portraitUrl;
    private String pathIds;
    private String phoneNumber;
    /**
     * Defaults to true in both constructors; Builder never changes it.
     */
    private boolean checkable;
    private Conversation.ConversationType conversationType;
    private int defaultIcon;
    private GroupInfo.GroupType groupType;
    private boolean isExecutive;
    private String organizationPath;
    private String departName;//部门名称

    public SelectedContactInfo() {
        checkable = true;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public int getDefaultIcon() {
        return defaultIcon;
    }

    public void setDefaultIcon(int defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    /**
     * The public id maps onto contactId.
     */
    public String getId() {
        return contactId;
    }

    public void setId(String id) {
        this.contactId = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getPathIds() {
        return pathIds;
    }

    public void setPathIds(String ids) {
        this.pathIds = ids;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public GroupInfo.GroupType getGroupType() {
        return groupType;
    }

    public void setGroupType(GroupInfo.GroupType groupType) {
        this.groupType = groupType;
    }

    public boolean isExecutive() {
        return isExecutive;
    }

    public void setExecutive(boolean executive) {
        isExecutive = executive;
    }

    public String getOrganizationPath() {
        return organizationPath;
    }

    public void setOrganizationPath(String pathInfo) {
        this.organizationPath = pathInfo;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is not declaration order (departName comes right after pathIds), and the Parcel
     * constructor must read in exactly this order or later fields shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contactId);
        dest.writeString(this.name);
        dest.writeString(this.portraitUrl);
        dest.writeString(this.pathIds);
        dest.writeString(this.departName);
        dest.writeString(this.phoneNumber);
        dest.writeByte(this.checkable ? (byte) 1 : (byte) 0);
        // Enums are stored as ordinals, with -1 for null, so null is written as -1 and read back
        // as null.
        dest.writeInt(this.conversationType == null ? -1 : this.conversationType.ordinal());
        dest.writeInt(this.defaultIcon);
        dest.writeInt(this.groupType != null ? this.groupType.ordinal() : -1);
        dest.writeByte(this.isExecutive ? (byte) 1 : (byte) 0);
        dest.writeString(this.organizationPath);
    }

    /**
     * checkable is set to true and then always overwritten by the parceled byte; reads follow
     * writeToParcel field by field.
     */
    protected SelectedContactInfo(Parcel in) {
        this.checkable = true;
        this.contactId = in.readString();
        this.name = in.readString();
        this.portraitUrl = in.readString();
        this.pathIds = in.readString();
        this.departName = in.readString();
        this.phoneNumber = in.readString();
        this.checkable = in.readByte() != 0;
        int tmpConversationType = in.readInt();
        // Any value other than -1 indexes values(), so both sides must share the same enum
        // declaration order.
        this.conversationType = tmpConversationType == -1 ? null : Conversation.ConversationType.values()[tmpConversationType];
        this.defaultIcon = in.readInt();
        int tmpGroupType = in.readInt();
        this.groupType = tmpGroupType == -1 ? null : GroupInfo.GroupType.values()[tmpGroupType];
        this.isExecutive = in.readByte() != 0;
        this.organizationPath = in.readString();
    }

    /**
     * Android rebuilds instances from a parcel through this static CREATOR field.
     */
    public static final Parcelable.Creator<SelectedContactInfo> CREATOR = new Parcelable.Creator<SelectedContactInfo>() {
        @Override
        public SelectedContactInfo createFromParcel(Parcel source) {
            return new SelectedContactInfo(source);
        }

        @Override
        public SelectedContactInfo[] newArray(int size) {
            return new SelectedContactInfo[size];
        }
    };


    /**
     * build() starts from the no-arg constructor, so checkable stays true, conversationType and
     * groupType stay null, and defaultIcon stays 0.
     */
    public static class Builder{
        private String id;
        private String name;
        private String portrait;
        private String pathIds;
        private boolean isExecutive;
        private String chiefPath;
        public Builder(){

        }
        public Builder id(String id){
            this.id = id;
            return this;
        }

        public Builder name(String name){
            this.name = name;
            return this;
        }

        public Builder portrait(String url){
            this.portrait = url;
            return this;
        }

        public Builder pathIds(String ids){
            this.pathIds = ids;
            return this;
        }

        public Builder isExecutive(boolean isExecutive){
            this.isExecutive = isExecutive;
            return this;
        }

        /**
         * The chief path becomes the built object's organizationPath.
         */
        public Builder chiefPath(String path){
            this.chiefPath = path;
            return this;
        }

        public SelectedContactInfo build(){
            SelectedContactInfo contactInfo = new SelectedContactInfo();
            contactInfo.setId(id);
            contactInfo.setName(name);
            contactInfo.setPortraitUrl(portrait);
            contactInfo.setPathIds(pathIds);
            contactInfo.setExecutive(isExecutive);
            contactInfo.setOrganizationPath(chiefPath);
            return contactInfo;
        }


    }
}

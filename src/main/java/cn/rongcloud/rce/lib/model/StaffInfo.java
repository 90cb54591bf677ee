/*
 * Staff profile filled in three ways: Gson reads it from JSON using the snake_case keys, setters
 * fill it field by field, and Parcelable lets Android pass it between components. User type and
 * account state are stored as ints and turned into enums on read, while isDeleted compares the raw
 * int directly. writeToParcel and the Parcel constructor move all twenty-five fields in one fixed
 * order, and the boolean travels as an int.
 */
package cn.rongcloud.rce.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 员工信息：服务器的 /staffs 数据，也存于表 t_staff。
 */
public class StaffInfo implements Parcelable {

    /**
     * 账号状态：正常、冻结、已删除。
     */
    public enum State {
        /**
         * The numbers 0, 1 and 2 are what the state field stores and what goes into the parcel.
         */
        NORMAL(0), LOCKED(1), DELETED(2);

        private int value;

        State(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans the three constants. An unmatched code such as 3 reads as NORMAL, so getState
         * never returns null, and isDeleted stays false for that code.
         */
        public static State valueOf(int value) {
            for (State state : State.values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return NORMAL;
        }
    }

    /**
     * Staff ID, read through getUserId and written through setId.
     */
    private String id;
    /**
     * No setter; only Gson or the Parcel constructor fills this.
     */
    private String code;
    private String name;
    private String alias;
    private String email;
    private String mobile;
    private String tel;
    /**
     * Small and large portrait URLs are kept as separate strings from separate keys.
     */
    @SerializedName("portrait_url")
    private String portraitUrl;
    @SerializedName("portrait_big_url")
    private String portraitBigUrl;
    /**
     * Department ID, name and path are independent strings; nothing here keeps them consistent
     * with each other.
     */
    @SerializedName("depart_id")
    private String departmentId;
    @SerializedName("depart_name")
    private String departmentName;
    @SerializedName("depart_path")
    private String departPath;
    @SerializedName("company_id")
    private String companyId;
    @SerializedName("manager_id")
    private String managerId;
    private String duty;
    /**
     * Int version kept as given; this class never compares it.
     */
    private int version;
    @SerializedName("supervisor_id")
    private String supervisorId;
    @SerializedName("supervisor_name")
    private String supervisorName;
    /**
     * Raw codes for UserType and State; getUserType and getState convert them on every call.
     */
    @SerializedName("user_type")
    private int userType;
    private int state;
    /**
     * The extra fields have no key override, so Gson maps them from JSON keys with the same names.
     */
    private String extra;
    private int extra1;
    private int extra2;
    private String extra3;
    /**
     * Comes from is_executive and goes into the parcel as 1 or 0.
     */
    @SerializedName("is_executive")
    private boolean executive;

    /**
     * No-arg constructor. A record built with it and only partly set keeps 0 in its ints, false in
     * executive and null in its strings.
     */
    public StaffInfo() {
    }

    /**
     * Returns the id field; there is no getId.
     */
    public String getUserId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getPortraitBigUrl() {
        return portraitBigUrl;
    }

    public void setPortraitBigUrl(String portraitBigUrl) {
        this.portraitBigUrl = portraitBigUrl;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDepartPath() {
        return departPath;
    }

    public void setDepartPath(String departPath) {
        this.departPath = departPath;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getSupervisorId() {
        return supervisorId;
    }

    public void setSupervisorId(String supervisorId) {
        this.supervisorId = supervisorId;
    }

    public String getSupervisorName() {
        return supervisorName;
    }

    public void setSupervisorName(String supervisorName) {
        this.supervisorName = supervisorName;
    }

    public UserType getUserType() {
        return UserType.valueOf(userType);
    }

    /**
     * Stores userType.getValue(); a null argument throws NullPointerException.
     */
    public void setUserType(UserType userType) {
        this.userType = userType.getValue();
    }

    public State getState() {
        return State.valueOf(state);
    }

    /**
     * Stores state.getValue(); a null argument throws NullPointerException.
     */
    public void setState(State state) {
        this.state = state.getValue();
    }

    /**
     * Compares the raw int with 2 instead of going through getState. This gives the same answer,
     * because only DELETED has the value 2 and unmatched codes are never treated as deleted.
     */
    public boolean isDeleted() {
        return state == State.DELETED.getValue();
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getExtra1() {
        return extra1;
    }

    public void setExtra1(int extra1) {
        this.extra1 = extra1;
    }

    public int getExtra2() {
        return extra2;
    }

    public void setExtra2(int extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public boolean isExecutive() {
        return executive;
    }

    public void setExecutive(boolean executive) {
        this.executive = executive;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values is a file descriptor.
        return 0;
    }

    /**
     * 写入顺序须与 StaffInfo(Parcel) 的读取顺序一致。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and the matching readString returns null, so unset strings
        // survive the round trip.
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(alias);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(tel);
        dest.writeString(portraitUrl);
        dest.writeString(portraitBigUrl);
        dest.writeString(departmentId);
        dest.writeString(departmentName);
        dest.writeString(departPath);
        dest.writeString(companyId);
        dest.writeString(managerId);
        dest.writeString(duty);
        dest.writeInt(version);
        dest.writeString(supervisorId);
        dest.writeString(supervisorName);
        dest.writeInt(userType);
        dest.writeInt(state);
        dest.writeString(extra);
        dest.writeInt(extra1);
        dest.writeInt(extra2);
        dest.writeString(extra3);
        // Booleans go in through writeInt as 1 or 0, and the constructor reads them back by
        // testing for 1.
        dest.writeInt(executive ? 1 : 0);
    }

    /**
     * Reads in the same order as writeToParcel. A skipped field, or an int read where a string was
     * written, misaligns every later value. For example, adding a string after duty on the write
     * side only would make version read that string's bytes.
     */
    protected StaffInfo(Parcel in) {
        id = in.readString();
        code = in.readString();
        name = in.readString();
        alias = in.readString();
        email = in.readString();
        mobile = in.readString();
        tel = in.readString();
        portraitUrl = in.readString();
        portraitBigUrl = in.readString();
        departmentId = in.readString();
        departmentName = in.readString();
        departPath = in.readString();
        companyId = in.readString();
        managerId = in.readString();
        duty = in.readString();
        version = in.readInt();
        supervisorId = in.readString();
        supervisorName = in.readString();
        userType = in.readInt();
        state = in.readInt();
        extra = in.readString();
        extra1 = in.readInt();
        extra2 = in.readInt();
        extra3 = in.readString();
        // Any value other than 1 gives false.
        executive = in.readInt() == 1;
    }

    /**
     * Parcel looks up this public static final CREATOR to rebuild StaffInfo objects; newArray
     * returns an array of the given size holding nulls.
     */
    public static final Creator<StaffInfo> CREATOR = new Creator<StaffInfo>() {
        @Override
        public StaffInfo createFromParcel(Parcel in) {
            return new StaffInfo(in);
        }

        @Override
        public StaffInfo[] newArray(int size) {
            return new StaffInfo[size];
        }
    };
}

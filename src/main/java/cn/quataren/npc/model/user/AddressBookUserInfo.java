/*
 * Address-book entry split into two serializable parts: a UserBean with account and contact data,
 * and a MemberBean with personal data. Both parts are readable only through getters. Neither
 * reference is assigned by this class, so callers should check both for null.
 */
package cn.quataren.npc.model.user;

import java.io.Serializable;

public class AddressBookUserInfo implements Serializable {

    /**
     * Inside this file the name UserBean resolves to the nested class below, not to the top-level
     * UserBean of the same package. Code that uses both must qualify one of them.
     */
    private UserBean user;
    private MemberBean member;

    public UserBean getUser() {
        return user;
    }

    public MemberBean getMember() {
        return member;
    }

    public static class UserBean implements Serializable {
        private int id;
        private String headImage;
        private String userName;
        private String relation;
        private String duty;
        private String phone;
        private String email;
        private int userType;
        private String roomNo;
        private String telephone;

        public int getId() {
            return id;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getUserName() {
            return userName;
        }

        public String getRelation() {
            return relation;
        }

        public String getDuty() {
            return duty;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public int getUserType() {
            return userType;
        }

        public String getRoomNo() {
            return roomNo;
        }

        public String getTelephone() {
            return telephone;
        }

    }

    public static class MemberBean implements Serializable {
        private String nation;
        /**
         * Sex is held as an int code, and this class gives no mapping for its values.
         */
        private int sex;
        private String identifier;
        private String workUnit;

        public String getNation() {
            return nation;
        }

        public int getSex() {
            return sex;
        }

        public String getIdentifier() {
            return identifier;
        }

        public String getWorkUnit() {
            return workUnit;
        }

    }

}

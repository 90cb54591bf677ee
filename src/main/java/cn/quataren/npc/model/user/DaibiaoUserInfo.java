/*
 * Profile record on two serializable levels: outer strings describing the person's delegation and
 * role, and a nested MemberBean with personal, contact and biographical details. Everything is
 * read through getters only. The member reference is never assigned here, so callers must handle
 * null.
 */
package cn.quataren.npc.model.user;

import java.io.Serializable;

public class DaibiaoUserInfo implements Serializable {

    /**
     * Delegation is a String here, whereas PersonModel and UserBean keep it as an int id plus a
     * separate name. Converting between them needs parsing.
     */
    private String delegation;
    private String deputyClass;
    private String party;
    private String degree;
    private String deputyType;
    private MemberBean member;

    public String getDelegation() {
        return delegation;
    }

    public String getDeputyClass() {
        return deputyClass;
    }

    public String getParty() {
        return party;
    }

    public String getDegree() {
        return degree;
    }

    public String getDeputyType() {
        return deputyType;
    }

    public MemberBean getMember() {
        return member;
    }

    /**
     * Separate from AddressBookUserInfo.MemberBean despite the same simple name. Code that uses
     * both must qualify each one by its outer class.
     */
    public static class MemberBean implements Serializable {
        private int sex;
        /**
         * birth and partyTime are plain strings, not parsed dates; any formatting or comparison
         * happens in callers.
         */
        private String birth;
        private String nativePlace;
        private String nation;
        private String identifier;
        private int period;
        private String partyTime;
        private String graduate;
        private String workUnit;
        private String phone;
        private String postCode;
        private String email;
        private String intro;

        public int getSex() {
            return sex;
        }

        public String getBirth() {
            return birth;
        }

        public String getNativePlace() {
            return nativePlace;
        }

        public String getNation() {
            return nation;
        }

        public String getIdentifier() {
            return identifier;
        }

        public int getPeriod() {
            return period;
        }

        public String getPartyTime() {
            return partyTime;
        }

        public String getGraduate() {
            return graduate;
        }

        public String getWorkUnit() {
            return workUnit;
        }

        public String getPhone() {
            return phone;
        }

        public String getPostCode() {
            return postCode;
        }

        public String getEmail() {
            return email;
        }

        public String getIntro() {
            return intro;
        }

    }

}

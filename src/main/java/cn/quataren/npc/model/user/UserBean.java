/*
 * Logged-in user record: a token, identity, contact and organisation fields, a StatusBean with a
 * code and description, and a SiteBean describing a site. Most fields are read-only. Only
 * headImage and siteDto can be replaced, and SiteBean's select flag can be toggled, so the avatar
 * and the site can be changed on an existing instance. All three classes implement Serializable,
 * so the whole object graph can be written with Java serialization.
 */
package cn.quataren.npc.model.user;

import java.io.Serializable;

public class UserBean implements Serializable {

    /**
     * The class only stores and returns this token; it never creates or checks it.
     */
    private String token;
    private int id;
    private String userName;
    private String loginName;
    private String phone;
    private String headImage;
    private int depId;
    private int relationId;
    private String relation;
    private String duty;
    private int delegation;
    private String delegationName;
    private String identifer;
    private String postCode;
    private String address;
    private StatusBean status;
    private SiteBean siteDto;

    public String getToken() {
        return token;
    }

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getPhone() {
        return phone;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public int getDepId() {
        return depId;
    }

    public int getRelationId() {
        return relationId;
    }

    public String getRelation() {
        return relation;
    }

    public String getDuty() {
        return duty;
    }

    public int getDelegation() {
        return delegation;
    }

    public String getDelegationName() {
        return delegationName;
    }

    public String getIdentifer() {
        return identifer;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getAddress() {
        return address;
    }

    public StatusBean getStatus() {
        return status;
    }

    public SiteBean getSiteDto() {
        return siteDto;
    }

    /**
     * Replaces the whole SiteBean reference; passing null makes getSiteDto return null afterwards.
     */
    public void setSiteDto(SiteBean siteDto) {
        this.siteDto = siteDto;
    }

    public static class SiteBean implements Serializable {
        private String siteName;
        private String sendParam;
        private int level;
        private int firstDepId;
        private int firstDep;
        private int userType;
        /**
         * The only mutable SiteBean field. setSelect changes it in place, so every holder of the
         * same SiteBean object sees the new value.
         */
        private boolean select;

        public String getSiteName() {
            return siteName;
        }

        public String getSendParam() {
            return sendParam;
        }

        public int getLevel() {
            return level;
        }

        public int getFirstDepId() {
            return firstDepId;
        }

        public int getFirstDep() {
            return firstDep;
        }

        public int getUserType() {
            return userType;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

    }

    /**
     * Code and description are read-only, and the class attaches no meaning to particular code
     * values.
     */
    public static class StatusBean implements Serializable {
        private int code;
        private String description;

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

    }

}

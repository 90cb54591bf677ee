/*
 * Page of items in content, each with a nested StatusBean holding a numeric code and its
 * description. Nothing in either class sets fields, so the values come from outside this code.
 */
package cn.quataren.npc.model.jianyi;

import java.io.Serializable;
import java.util.List;

public class SuggestObj implements Serializable {

    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean implements Serializable {
        private int id;
        private String title;
        private int suggestNumber;
        /**
         * An object rather than a plain int, so code and description arrive together; it stays
         * null where none was assigned.
         */
        private StatusBean status;
        private int importantType;
        private long createTime;
        private String createMemberName;
        private String delegationName;
        /**
         * delegationId and delegationName are separate fields and are not checked against each
         * other.
         */
        private int delegationId;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getSuggestNumber() {
            return suggestNumber;
        }

        public StatusBean getStatus() {
            return status;
        }

        public int getImportantType() {
            return importantType;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getCreateMemberName() {
            return createMemberName;
        }

        public String getDelegationName() {
            return delegationName;
        }

        public int getDelegationId() {
            return delegationId;
        }

    }

    /**
     * Same shape as PostModel.StatusModel but a separate type, so the two cannot be passed for
     * each other.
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

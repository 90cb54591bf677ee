/*
 * Read-only post record with a nested StatusModel holding a status code and label, plus user ids
 * and a word count.
 */
package cn.quataren.npc.model.post;

import java.io.Serializable;

public class PostModel implements Serializable {

    private int id;
    private String title;
    private String content;
    private long createTime;
    private StatusModel status;
    /**
     * createUserId and lastCommitUserId are separate ints, so the creator and the last submitter
     * can differ.
     */
    private int createUserId;
    private int lastCommitUserId;
    /**
     * Stored as received; nothing here recomputes it from content.
     */
    private int wordCount;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public StatusModel getStatus() {
        return status;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public int getLastCommitUserId() {
        return lastCommitUserId;
    }

    public int getWordCount() {
        return wordCount;
    }

    public static class StatusModel implements Serializable {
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

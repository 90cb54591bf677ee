/*
 * Immutable cell value: the constructor fixes type, userId and phoneNum. Only the field matching
 * the type carries meaning, and the other may be passed as null.
 */
package cn.quataren.npc.rce.call.conference;

/**
 * 发起通话页的一格。type: 1 添加按钮，2 删除按钮，3 同事（userId），4 手机联系人（phoneNum）。
 */
public class ParticipantInfo {
    private int type;
    private String userId;
    private String phoneNum;

    public ParticipantInfo(int type, String userId, String phoneNum) {
        this.type = type;
        this.userId = userId;
        this.phoneNum = phoneNum;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}

/*
 * Serializable approval entry with public fields for users, process, meeting, text and status;
 * toString builds a new Gson instance on each call to render it as JSON.
 */
package cn.quataren.npc.model.approval;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 审批表列表
 * */
public class ApprovalModel implements Serializable {
    public int createUser;
    public String processId;
    public String approveUserName;
    public int id;
    public int confirmUser;
    public String username;
    public String headImage;
    public int leaveUser;
    public int meetingId;
    public String content;
    public String comment;
    public int status;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

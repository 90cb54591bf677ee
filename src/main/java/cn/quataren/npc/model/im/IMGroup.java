/*
 * Serializable IM group record with creator, status, creation time and its member list; toString
 * renders it as JSON through Gson.
 */
package cn.quataren.npc.model.im;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * IM群组信息
 * */
public class IMGroup implements Serializable {
    public int id;
    public String groupId;
    public String groupName;
    public String imgUrl;
    public String description;
    public int status;
    public int createUserId;
    public long createTime;

    public List<IMGroupMember> users;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

/*
 * Read-only view of a member, implemented by ContactModel.
 */
package cn.quataren.npc.model.contact;

/**
 * 通讯录里的一个成员（姓名、职务、头像）
 */
public interface Contact {

    String getUserName();

    String getRelation();

    String getHeadImage();
}

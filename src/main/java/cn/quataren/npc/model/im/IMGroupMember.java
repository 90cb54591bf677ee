/*
 * Serializable IM group member built from a string id, name, portrait Uri and display name; the
 * second constructor also records the group id. letters and both spelling fields stay null unless
 * assigned later.
 */
package cn.quataren.npc.model.im;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * IM群组成员
 * */
public class IMGroupMember implements Serializable {
    public String mGroupId;
    public int userId;
    public String username;
    public int isGroupOwner;
    public String icon;
    public String letters;
    public String nameSpelling;
    public String displayName;
    public String displayNameSpelling;

    public IMGroupMember(String id, String name, Uri portraitUri, String displayName) {
        // A null or empty id becomes 0; a non-numeric id such as "abc" throws
        // NumberFormatException from Integer.valueOf.
        this.userId = TextUtils.isEmpty(id) ? 0 : Integer.valueOf(id);
        // portraitUri must be non-null, since toString is called on it.
        this.icon = portraitUri.toString();
        this.username = name;
        this.displayName = displayName;
    }

    public IMGroupMember(String mGroupId, String id, String name, Uri portraitUri, String displayName) {
        this.mGroupId = mGroupId;
        this.userId = TextUtils.isEmpty(id) ? 0 : Integer.valueOf(id);
        this.icon = portraitUri.toString();
        this.username = name;
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

/*
 * Read-only favourite-contact record whose field names match the snake_case keys directly. Its
 * timestamps are longs that default to 0.
 */
package cn.rongcloud.rce.lib.model;

/**
 * 星标联系人，存于表 t_fav_contact。
 */
public class FavContactInfo {

    private String id;
    private long create_dt;
    private long update_dt;

    public String getId() {
        return id;
    }

    public long getCreate_dt() {
        return create_dt;
    }

    public long getUpdate_dt() {
        return update_dt;
    }
}

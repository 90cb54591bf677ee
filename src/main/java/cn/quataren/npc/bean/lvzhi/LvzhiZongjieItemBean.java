/*
 * Serializable read-only record of an item's id, title and createTime, with getters only.
 */
package cn.quataren.npc.bean.lvzhi;

import java.io.Serializable;

public class LvzhiZongjieItemBean implements Serializable {

    private int id;
    private String title;
    private long createTime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getCreateTime() {
        return createTime;
    }

}

/*
 * Serializable record of one item with id, name, date, department and address; only getters exist,
 * so no code here assigns the fields.
 */
package cn.quataren.npc.bean.lvzhi;

import java.io.Serializable;

public class LvzhiHdItemBean implements Serializable {

    private int id;
    private String name;
    private long activityDate;
    private String department;
    private String address;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getActivityDate() {
        return activityDate;
    }

    public String getDepartment() {
        return department;
    }

    public String getAddress() {
        return address;
    }

}

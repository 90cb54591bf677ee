/*
 * Wraps one serializable DepartmentBean holding a department's integer id and title. The wrapper
 * never assigns it, so getDepartment can return null.
 */
package cn.quataren.npc.model.user;

import java.io.Serializable;

public class DepartmentUserInfo implements Serializable {

    private DepartmentBean department;

    public DepartmentBean getDepartment() {
        return department;
    }

    public static class DepartmentBean implements Serializable {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

    }

}

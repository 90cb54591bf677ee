/*
 * Gson target for a department diff response, holding the changed DepartmentInfo entries from data
 * and the new timestamp as a long.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.DepartmentInfo;

import java.util.List;

/**
 * /departments/diff 的结果：有变化的部门及新的时间戳。
 */
public class InternalDepartmentList {

    private List<DepartmentInfo> data;
    private long timestamp;

    public List<DepartmentInfo> getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

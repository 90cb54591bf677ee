package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.DepartmentInfo;
import java.util.List;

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

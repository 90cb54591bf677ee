/*
 * Groups a list of SuggestJointStatusObj entries under one status value; both are fixed in the
 * constructor and the list is stored without copying.
 */
package cn.quataren.npc.model.jianyi;

import java.io.Serializable;
import java.util.List;

/**
 * 联名代表确认情况的一组：status 1 为已确认，0 为未确认
 */
public class SuggestLianmingConfirmObj implements Serializable {

    private int status;
    private List<SuggestJointStatusObj> list;

    public SuggestLianmingConfirmObj(int status, List<SuggestJointStatusObj> list) {
        this.status = status;
        this.list = list;
    }

    public int getStatus() {
        return status;
    }

    public List<SuggestJointStatusObj> getList() {
        return list;
    }
}

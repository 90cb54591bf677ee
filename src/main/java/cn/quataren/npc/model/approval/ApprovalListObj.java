/*
 * Wraps a list of ApprovalModel entries; toString serialises the whole list to JSON with Gson.
 */
package cn.quataren.npc.model.approval;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 审批表列表详情
 * */
public class ApprovalListObj implements Serializable {
    public List<ApprovalModel> content;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

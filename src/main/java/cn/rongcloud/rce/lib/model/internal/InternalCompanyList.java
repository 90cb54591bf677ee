/*
 * Gson target for a company diff response, holding the changed CompanyInfo entries from data and
 * the new timestamp as a long.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.CompanyInfo;

import java.util.List;

/**
 * /companies/diff 的结果：有变化的公司及新的时间戳。
 */
public class InternalCompanyList {

    private List<CompanyInfo> data;
    private long timestamp;

    public List<CompanyInfo> getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

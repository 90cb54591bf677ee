/*
 * Gson target carrying only the integer version returned after an update.
 */
package cn.rongcloud.rce.lib.model.internal;

/**
 * 修改头像等操作的结果：新的版本号。
 */
public class InternalUpdateResultInfo {

    private int version;

    public int getVersion() {
        return version;
    }
}

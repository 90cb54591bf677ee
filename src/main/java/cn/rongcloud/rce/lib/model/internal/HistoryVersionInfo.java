package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.AppVersionInfo;

/**
 * /appversion/all 的结果。
 */
public class HistoryVersionInfo {
}

package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.AppVersionInfo;

public class HistoryVersionInfo {
}

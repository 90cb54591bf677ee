package cn.rongcloud.rce.lib.model;

/**
 * /appversion 的结果。
 */
public class AppVersionInfo {
}

package cn.rongcloud.rce.lib.config.model;

/**
 * APM 的配置。
 */
public class BuglyInfo {
}

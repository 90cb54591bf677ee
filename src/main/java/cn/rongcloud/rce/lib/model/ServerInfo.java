package cn.rongcloud.rce.lib.model;

/**
 * /misc/version 的结果。
 */
public class ServerInfo {
}

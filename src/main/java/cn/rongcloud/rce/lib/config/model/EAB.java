package cn.rongcloud.rce.lib.config.model;

/**
 * 通讯录的配置。
 */
public class EAB {
}

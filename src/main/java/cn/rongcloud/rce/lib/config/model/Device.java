package cn.rongcloud.rce.lib.config.model;

/**
 * 设备管理的配置。
 */
public class Device {
}

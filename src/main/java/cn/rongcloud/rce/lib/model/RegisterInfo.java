package cn.rongcloud.rce.lib.model;

/**
 * 访客注册的结果。
 */
public class RegisterInfo {
}

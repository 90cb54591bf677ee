/*
 * Holds the SDK version string and its build time as constants.
 */
package cn.rongcloud.rce.lib.utils;

/**
 * <p/>
 * SDK版本、编译时间
 * </p>
 */
public class RceBuildInfo {
    public static final String RCE_VERSION = "1.6.3";
    public static final String RCE_BUILD_TIME = "2018101315";
}

/*
 * Holds the request code used when starting the scan page.
 */
package cn.quataren.npc.rce.qrcode;

/**
 * 启动扫码页（CaptureActivity）时使用的请求码。
 */
public class IntentIntegrator {
    public static final int REQUEST_CODE = 0x0000c0de;
}

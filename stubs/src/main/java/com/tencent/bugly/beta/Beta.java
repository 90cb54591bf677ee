/*
 * Stand-in for the Bugly upgrade SDK's entry point (the served crashreport_upgrade 1.4.2 has class
 * files the JVM here refuses, and its upgrade check needs Tencent's service). A plain stand-in: with
 * no upgrade service to ask, the check reports the installed version as the newest.
 */
package com.tencent.bugly.beta;

import android.app.Application;
import android.widget.Toast;

public class Beta {

    public static void checkUpgrade() {
        Application app = currentApplication();
        if (app != null) {
            Toast.makeText(app, "当前已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}

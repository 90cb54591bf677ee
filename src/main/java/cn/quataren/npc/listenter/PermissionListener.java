/*
 * Reports a permission request outcome; onDenied receives the denied permission names.
 */
package cn.quataren.npc.listenter;

import java.util.List;

/**
 * 权限申请回调的接口
 */

public interface PermissionListener {
    void onGranted();

    void onDenied(List<String> deniedPermission);
}

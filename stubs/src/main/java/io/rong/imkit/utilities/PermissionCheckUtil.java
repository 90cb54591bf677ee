// Stand-in for the IM SDK's UI kit: checks and requests runtime permissions.
package io.rong.imkit.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.R;

public class PermissionCheckUtil {
    private static final int REQUEST_CODE = 100;

    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when all are granted; otherwise asks for the missing ones and the activity gets the answer. */
    public static boolean requestPermissions(Activity activity, String[] permissions) {
        return requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = missing(activity, permissions);
        if (missing.isEmpty()) {
            return true;
        }
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }

    public static boolean requestPermissions(Fragment fragment, String[] permissions) {
        List<String> missing = missing(fragment.getActivity(), permissions);
        if (missing.isEmpty()) {
            return true;
        }
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        return false;
    }

    private static List<String> missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** The names of the permissions that were refused, for a message to the user. */
    public static String getNotGrantedPermissionMsg(Context context, String[] permissions, int[] grantResults) {
        StringBuilder names = new StringBuilder();
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            String name = permissions[i];
            try {
                name = pm.getPermissionInfo(permissions[i], 0).loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // the permission's own name is shown
            }
            if (names.indexOf(name) < 0) {
                names.append(names.length() > 0 ? "、" : "").append(name);
            }
        }
        return context.getString(R.string.rc_permission_denied, names.toString());
    }

    /** Explains what is missing and offers the app's settings page. */
    public static void showRequestPermissionFailedAlter(final Context context, String content) {
        new AlertDialog.Builder(context)
                .setMessage(content)
                .setPositiveButton(R.string.rc_confirm, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.rc_cancel, null)
                .show();
    }

    /** Whether the app may draw over other apps; if not and asked to, opens that setting. */
    public static boolean canDrawOverlays(Context context, boolean needOpenPermissionSetting) {
        boolean granted = Settings.canDrawOverlays(context);
        if (!granted && needOpenPermissionSetting) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return granted;
    }
}

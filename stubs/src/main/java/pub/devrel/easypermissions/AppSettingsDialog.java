// Stand-in for EasyPermissions (pub.devrel.easypermissions.AppSettingsDialog); the served 3.0.0
// needs androidx and does not build beside the support library. A dialog that sends the user to
// the app's system settings page; the activity gets DEFAULT_SETTINGS_REQ_CODE in
// onActivityResult when the user comes back, or at once when the user declines.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.lang.reflect.Method;

public class AppSettingsDialog {

    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity mActivity;
    private final String mTitle;
    private final String mRationale;
    private final String mPositiveButton;
    private final String mNegativeButton;

    private AppSettingsDialog(Builder builder) {
        mActivity = builder.mActivity;
        mTitle = builder.mTitle;
        mRationale = builder.mRationale;
        mPositiveButton = builder.mPositiveButton;
        mNegativeButton = builder.mNegativeButton;
    }

    public void show() {
        new AlertDialog.Builder(mActivity)
                .setTitle(mTitle)
                .setMessage(mRationale)
                .setCancelable(false)
                .setPositiveButton(mPositiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", mActivity.getPackageName(), null));
                        mActivity.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                    }
                })
                .setNegativeButton(mNegativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Here the dialog calls the activity's onActivityResult directly, by
                        // reflection. The library shows this dialog in its own activity, and a
                        // decline finishes that activity, so the result arrives through the normal
                        // activity-result path.
                        deliverCanceled();
                    }
                })
                .show();
    }

    /** Hands the activity the result it would get on coming back without a change. */
    private void deliverCanceled() {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(mActivity, DEFAULT_SETTINGS_REQ_CODE, Activity.RESULT_CANCELED, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final Activity mActivity;
        private String mTitle;
        private String mRationale;
        private String mPositiveButton = "确定";
        private String mNegativeButton = "取消";

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            mRationale = rationale;
            return this;
        }

        public Builder setPositiveButton(String text) {
            mPositiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            mNegativeButton = text;
            return this;
        }

        public AppSettingsDialog build() {
            // A title or rationale that was not set stays null here. The library fills them with
            // its own default strings.
            return new AppSettingsDialog(this);
        }
    }
}

/*
 * Static UI helpers. The two showToastMsg overloads show a short toast made from the
 * common_toast_layout view, with the text placed in its message TextView; one takes a string and
 * the other a string resource id. showBack builds a non-cancelable AlertDialog with two buttons
 * and forwards each button to an OnDialogCallBack. showBackDialog uses showBack to ask before
 * finishing an activity that holds edited content.
 */
package cn.quataren.npc.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;

public class CommonToast {
    public static void showToastMsg(Context context, String msg) {
        // The view is inflated with a null parent; it is attached only through toast.setView
        // below.
        View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.common_toast_layout, null);
        TextView toastText = (TextView) v.findViewById(R.id.message);
        Toast toast = new Toast(context.getApplicationContext());
        toastText.setText(msg);
        // Both axis gravity masks are combined, with zero x and y offsets.
        toast.setGravity(Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.VERTICAL_GRAVITY_MASK, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.show();
    }

    public static void showToastMsg(Context context, int stringId) {
        View v = LayoutInflater.from(context).inflate(R.layout.common_toast_layout, null);
        TextView toastText = (TextView) v.findViewById(R.id.message);
        Toast toast = new Toast(context.getApplicationContext());
        // The resource id is resolved through the application context's resources, so an unknown
        // id makes getString throw.
        toastText.setText(context.getApplicationContext().getResources().getString(stringId));
        toast.setGravity(Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.VERTICAL_GRAVITY_MASK, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.show();
    }

    public static void showBackDialog(final Activity activity) {
        // Only the positive button acts, and it finishes the activity. The negative button just
        // closes the dialog and leaves the activity as it was.
        showBack(activity, "确定", "取消", "", "返回后已编辑内容将消失，是否继续？", new OnDialogCallBack() {
            @Override
            public void sure() {
                activity.finish();
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Tells the caller which of the two buttons closed the dialog.
     */
    public interface OnDialogCallBack {
        void sure();

        void cancel();
    }

    /**
     * callBack must not be null, because both buttons call it with no check. setCancelable(false)
     * means a back press or an outside tap does not close the dialog, so it ends only through one
     * of the two buttons, and each of them also dismisses it.
     */
    public static void showBack(Context context, String sure, String cancle, String title, String content, final OnDialogCallBack callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(content).setCancelable(false).setPositiveButton(sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBack.sure();
            }
        }).setNegativeButton(cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBack.cancel();
            }
        }).create();
        builder.show();
    }
}

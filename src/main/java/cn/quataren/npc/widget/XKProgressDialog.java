/*
 * Loading spinner kept in one static field for the whole process. show replaces any open dialog
 * with a new one that can't be cancelled, holding a spinner and an optional message, and
 * hideDialog dismisses it and drops the reference. The dp helper here is also used by
 * XKProgressBar.
 */
package cn.quataren.npc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 全局唯一的加载中对话框：show显示（已显示时先关闭旧的），hideDialog关闭。
 */
public class XKProgressDialog {

    private static Dialog dialog;

    public static void show(Context context, String msg) {
        hideDialog(context);
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        int padding = dp(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        // A null or empty message shows the spinner alone.
        if (!TextUtils.isEmpty(msg)) {
            TextView textView = new TextView(context);
            textView.setText(msg);
            textView.setPadding(0, padding / 2, 0, 0);
            layout.addView(textView);
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        // Together with setCancelable(false), neither the back key nor an outside tap closes the
        // dialog; hideDialog does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void hideDialog(Context context) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    static int dp(Context context, int dp) {
        // Rounds to the nearest pixel: 20dp at density 2.625 is 52.5, and adding 0.5 before
        // truncating gives 53.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

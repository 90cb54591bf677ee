/*
 * Single static download-progress dialog. show builds a message and a horizontal bar with max 100,
 * and exposes the bar in progressBar so callers can push progress. hideDialog dismisses the dialog
 * and clears both fields. Only one dialog exists at a time, because show hides the previous one
 * first.
 */
package cn.quataren.npc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下载进度对话框：show后通过progressBar.setMax/setProgress更新进度，hideDialog关闭。
 */
public class XKProgressBar {

    /**
     * Null before show, after hideDialog, and when show returns early for a finishing activity, so
     * callers must check it before updating.
     */
    public static ProgressBar progressBar;
    private static Dialog dialog;

    public static void show(Context context, String msg) {
        hideDialog(context);
        // A finishing activity can no longer host a new dialog, so nothing is shown.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        int padding = XKProgressDialog.dp(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView textView = new TextView(context);
        textView.setText(msg);
        layout.addView(textView);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideDialog(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        progressBar = null;
    }
}

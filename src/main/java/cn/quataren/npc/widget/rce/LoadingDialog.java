/*
 * Wraps a Dialog that has no window title bar and cannot be cancelled, showing a spinner above an
 * optional label. create builds it, setDetailLabel and show return this so they chain, and dismiss
 * closes it.
 */
package cn.quataren.npc.widget.rce;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：LoadingDialog.create(context).setDetailLabel(...).show()，完成后dismiss()
 */
public class LoadingDialog {

    private Dialog dialog;
    private TextView detailLabel;

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    private LoadingDialog(Context context) {
        // 20dp in pixels, truncated; density 3 gives 60 px of padding on every side.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        detailLabel = new TextView(context);
        detailLabel.setVisibility(View.GONE);
        layout.addView(detailLabel);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // With cancelable false the back key does not close it, so the caller has to call dismiss.
        dialog.setCancelable(false);
    }

    public LoadingDialog setDetailLabel(String label) {
        detailLabel.setText(label);
        // A null or empty label hides the TextView, leaving the spinner alone.
        detailLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        return this;
    }

    public LoadingDialog show() {
        // The isShowing checks here and in dismiss turn repeated show or dismiss calls into
        // no-ops.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

/*
 * Dialog that slides up from the bottom, built entirely in code with three stacked full-width
 * rows. The top two rows are wired by callers through setConfirmListener and setMiddleListener,
 * and the cancel row just dismisses. The window sits at the bottom of the screen at full width.
 */
package cn.quataren.npc.widget.rce;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选择菜单：拍照 / 从相册选择 / 取消
 */
public class BottomMenuDialog extends Dialog {

    private TextView confirmButton;
    private TextView middleButton;

    public BottomMenuDialog(Context context) {
        super(context);
        // Must come before setContentView, since a window feature can't be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The grey background shows through the 1px margins between rows and the 8dp gap before
        // cancel, so it acts as the dividers.
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));
        confirmButton = addButton(root, "拍照");
        middleButton = addButton(root, "从相册选择");
        TextView cancelButton = addButton(root, "取消");
        ((LinearLayout.LayoutParams) cancelButton.getLayoutParams()).topMargin = dp(8);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The option rows do nothing until these listeners are set, and they don't dismiss the dialog
     * on their own.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setMiddleListener(View.OnClickListener listener) {
        middleButton.setOnClickListener(listener);
    }

    private TextView addButton(LinearLayout root, String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(Color.parseColor("#333333"));
        button.setBackgroundColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        // A raw 1px gap between rows, not in dp.
        params.bottomMargin = 1;
        root.addView(button, params);
        return button;
    }

    private int dp(int dp) {
        // 50dp at density 2.625 is 131.25; adding 0.5 and truncating gives 131.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}

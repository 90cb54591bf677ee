/*
 * Builds a confirm dialog entirely in code, without a window title bar: an optional title, an
 * optional message and a row with a cancel and a confirm button. The private constructor lays
 * everything out once, so the newInstance overloads differ only in which strings they pass as
 * empty. Either button first dismisses the dialog and then calls the listener from
 * setPromptButtonClickedListener, which is read at click time and so may be set after creation.
 */
package cn.quataren.npc.widget.rce;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容和“取消”“确定”两个按钮，点击按钮后关闭并回调
 */
public class PromptDialog extends Dialog {

    public interface OnPromptButtonClickedListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }

    private OnPromptButtonClickedListener promptButtonClickedListener;
    private TextView negativeButton;
    private TextView positiveButton;

    public static PromptDialog newInstance(Context context, String message) {
        return new PromptDialog(context, "", message, "");
    }

    public static PromptDialog newInstance(Context context, String title, String message) {
        return new PromptDialog(context, title, message, "");
    }

    public static PromptDialog newInstance(Context context, String title, String message, String positiveButton) {
        return new PromptDialog(context, title, message, positiveButton);
    }

    private PromptDialog(Context context, String title, String message, String positive) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(dp(270));
        // An empty or null title skips the title view entirely; the message below follows the same
        // rule.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTextColor(Color.BLACK);
            titleView.setGravity(Gravity.CENTER);
            // Bottom padding is zero when a message follows, so the gap between them is the
            // message's own top padding and is not doubled.
            titleView.setPadding(padding, padding, padding, TextUtils.isEmpty(message) ? padding : 0);
            root.addView(titleView);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(padding, padding, padding, padding);
            root.addView(messageView);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = createButton(context, "取消");
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes even when no listener is set; the callback runs only after
                // dismiss.
                dismiss();
                if (promptButtonClickedListener != null) {
                    promptButtonClickedListener.onNegativeButtonClicked();
                }
            }
        });
        // An empty or null positive label falls back to the default confirm text.
        positiveButton = createButton(context, TextUtils.isEmpty(positive) ? "确定" : positive);
        positiveButton.setTextColor(Color.parseColor("#0099FF"));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (promptButtonClickedListener != null) {
                    promptButtonClickedListener.onPositiveButtonClicked();
                }
            }
        });
        // Both buttons get width 0, weight 1 and 48dp height, so they split the row evenly; once
        // disableCancel makes the cancel button GONE, the confirm button takes the whole row.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons);
        setContentView(root);
    }

    public PromptDialog setPromptButtonClickedListener(OnPromptButtonClickedListener listener) {
        this.promptButtonClickedListener = listener;
        return this;
    }

    /**
     * 去掉“取消”按钮，只能点“确定”
     */
    public void disableCancel() {
        negativeButton.setVisibility(View.GONE);
    }

    public void setPositiveTextColor(int color) {
        positiveButton.setTextColor(color);
    }

    /**
     * Shared styling for both buttons; the confirm button's color is overridden after it is
     * created.
     */
    private TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(Color.DKGRAY);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    /**
     * Converts dp to pixels, rounding to nearest: at density 1.33, 20dp is 26.6 plus 0.5, giving
     * 27 rather than the 26 that plain truncation would give.
     */
    private int dp(int dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}

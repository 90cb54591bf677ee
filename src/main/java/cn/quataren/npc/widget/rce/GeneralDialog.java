/*
 * Shows a confirm-style dialog with a message and two buttons, where any text passed in replaces
 * the label the layout defines. The constructors chain four-argument to three-argument to
 * two-argument, and each step stores one more string. All three strings are applied only in
 * onCreate, so they must be set before the dialog is first shown. Each button calls its optional
 * listener and then dismisses the dialog.
 */
package cn.quataren.npc.widget.rce;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;

public class GeneralDialog extends AlertDialog {
    private Context context;
    private String dialogContent;
    private String positiveText;
    private String negativeText;
    private TextView tvContent;
    private TextView tvPositive;
    private TextView tvNegative;

    private OnPositiveClickListener positiveClickListener;
    private OnNegativeClickListener negativeClickListener;


    /**
     * The chain runs through both shorter constructors, so content, positive and negative text are
     * all stored before onCreate reads them.
     */
    public GeneralDialog(Context context, String content, String positiveText, String negativeText) {
        this(context, content, positiveText);
        this.negativeText = negativeText;
    }

    public GeneralDialog(Context context, String content, String positiveText) {
        this(context, content);
        this.positiveText = positiveText;
    }

    /**
     * This is the base of the chain, so both button texts stay null here and the layout's own
     * labels remain.
     */
    public GeneralDialog(Context context, String content) {
        super(context);
        this.context = context;
        dialogContent = content;
    }

    /**
     * The listener is read only when the button is clicked, so it can be set or replaced after the
     * dialog is shown.
     */
    public void setPositiveClickListener(OnPositiveClickListener positiveClickListener) {
        this.positiveClickListener = positiveClickListener;
    }

    public void setNegativeClickListener(OnNegativeClickListener negativeClickListener) {
        this.negativeClickListener = negativeClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_general_dialog);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvPositive = (TextView) findViewById(R.id.tv_positive);
        tvNegative = (TextView) findViewById(R.id.tv_negative);
        // Null or empty strings are skipped, so the text already defined in the layout stays
        // visible.
        if (!TextUtils.isEmpty(dialogContent)) {
            tvContent.setText(dialogContent);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            tvPositive.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            tvNegative.setText(negativeText);
        }

        // The listener runs before dismiss, so the callback sees the dialog still showing. The
        // dialog closes even when no listener is set.
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveClickListener != null) {
                    positiveClickListener.onPositiveClick();
                }
                dismiss();
            }
        });

        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeClickListener != null) {
                    negativeClickListener.onNegativeClick();
                }
                dismiss();
            }
        });
    }

    /**
     * Each listener has its own interface, so a caller may supply only one of them.
     */
    public interface OnPositiveClickListener {
        void onPositiveClick();
    }

    public interface OnNegativeClickListener {
        void onNegativeClick();
    }
}

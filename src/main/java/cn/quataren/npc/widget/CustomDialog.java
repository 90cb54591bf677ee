/*
 * A confirmation dialog shared through a static instance. getInstance creates it lazily with the
 * custom_dialog style. show inflates layout_custom_dialog into that shared dialog, sets the
 * message and displays it. Each button first dismisses the dialog through hideDialog and then
 * calls the sure or cancel listener. The static reference is cleared by hideDialog, or when the
 * shared dialog stops, so the next getInstance builds a fresh dialog. getInstance must run before
 * show, because show works on the static field.
 */
package cn.quataren.npc.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.quataren.npc.R;

import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * 自定义Dialog
 */

public class CustomDialog extends Dialog {
    /**
     * 原有样式
     *
     * @param context
     */
    public CustomDialog(Context context) {

        super(context);
    }

    /**
     * A single shared dialog for all callers; it lives until it is dismissed or hideDialog clears it.
     */
    public static CustomDialog dialog;

    /**
     * Clears the shared reference when this instance is the shared one, so a dialog dismissed any
     * other way is not reused by getInstance.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (dialog == this) {
            dialog = null;
        }
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    /**
     * The context is used only when the dialog is first created; later calls return the existing
     * dialog whatever context is passed.
     */
    public static CustomDialog getInstance(Context context) {
        if (dialog == null) {
            dialog = new CustomDialog(context, R.style.custom_dialog);
        }
        return dialog;
    }

    /**
     * 自定义dialog的视图
     */

    public static View mDialogView;

    /**
     * Works on the static dialog, not necessarily on this instance, and a null static reference
     * makes addContentView throw. Each call inflates a new view, adds it 230dp wide to the
     * dialog's content, and stores it in mDialogView.
     */
    public CustomDialog show(final Context context, CharSequence message) {

        mDialogView = LayoutInflater.from(context).inflate(R.layout.layout_custom_dialog, null);
        dialog.addContentView(mDialogView, new ViewGroup.LayoutParams(DensityUtil.dp2px(230), ViewGroup.LayoutParams.WRAP_CONTENT));
        Button btn_cancle = (Button) mDialogView.findViewById(R.id.btn_cancle);
        Button btn_sure = (Button) mDialogView.findViewById(R.id.btn_sure);
        TextView tv_tip_txt = (TextView) mDialogView.findViewById(R.id.tv_tip_txt);

        tv_tip_txt.setText(message);

        dialog.show();

        // The listener fields are read when a button is clicked, not when show runs, so the
        // setters still take effect if called after show.
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first and clears the static reference, so a listener that calls
                // getInstance gets a new dialog.
                hideDialog();

                if (cancleClickListener != null) {
                    cancleClickListener.cancle();
                }

            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
                if (sureClickListener != null) {
                    sureClickListener.sure();
                }
            }
        });

        return dialog;
    }

    public static void hideDialog() {
        // Does nothing when no shared dialog exists.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public interface CancleClickListener {
        void cancle();
    }

    /**
     * 取消事件
     */
    private CancleClickListener cancleClickListener;

    public CancleClickListener getCancleClickListener() {
        return cancleClickListener;
    }

    /**
     * Optional; if none is set, the cancel button only dismisses the dialog.
     */
    public void setCancleClickListener(CancleClickListener cancleClickListener) {
        this.cancleClickListener = cancleClickListener;
    }

    public interface SureClickListener {
        void sure();

    }

    /**
     * Optional; if none is set, the sure button only dismisses the dialog.
     */
    private SureClickListener sureClickListener;

    public SureClickListener getSureClickListener() {
        return sureClickListener;
    }

    public void setSureClickListener(SureClickListener sureClickListener) {
        this.sureClickListener = sureClickListener;
    }
}

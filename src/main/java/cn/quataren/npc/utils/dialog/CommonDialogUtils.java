/*
 * Builds two modal AlertDialogs from layouts: one with a text field and one plain confirmation,
 * each with a title image and two labelled buttons. Confirm taps go to CommonDialogUtilsCallBack
 * together with the dialog, and neither dialog closes itself on confirm, so the callback must
 * dismiss it when done. The cancel button only dismisses and never calls back. After show, each
 * dialog's width is set to a fraction of the screen width.
 */
package cn.quataren.npc.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quataren.npc.R;

import com.blankj.utilcode.util.ScreenUtils;

public class CommonDialogUtils {
    /**
     * 带输入框的通用弹窗
     *
     * @param context
     * @param btnSureString
     * @param btnCancelString
     * @param editTextHintString
     * @param topImgSrc
     * @param callBack
     */
    public static void showContentCommitDialog(Context context, String btnSureString, String btnCancelString, String editTextHintString, int topImgSrc, final CommonDialogUtilsCallBack callBack) {
        // Inflated with a null parent, so the root's layout parameters are not applied and the
        // width is set on the window further below.
        View view = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout_1, null);
        // Not cancelable, so the back key does not close it; only the cancel button or the
        // callback's dismiss call does.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CommitDialog)
                .setCancelable(false)
                .setView(view)
                .create();

        ImageView ivTitle = (ImageView) view.findViewById(R.id.iv_title);
        final EditText et_msg = (EditText) view.findViewById(R.id.et_msg);

        Button btnSure = (Button) view.findViewById(R.id.btn_sure);
        Button btnCancle = (Button) view.findViewById(R.id.btn_cancle);

        ivTitle.setImageResource(topImgSrc);
        et_msg.setHint(editTextHintString);
        btnSure.setText(btnSureString);
        btnCancle.setText(btnCancelString);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input of only spaces arrives as ""; the dialog stays
                // open so the callback can validate and keep it up.
                callBack.sure(dialog, et_msg.getText().toString().trim());
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without notifying the callback.
                dialog.dismiss();
            }
        });

        dialog.show();
        // 注意：重设 Dialog 大小需在 show() 之后才有效
        Window dialogWindow = dialog.getWindow();
        if (null != dialogWindow) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // On a 1080-pixel-wide screen this gives 864 pixels; the int cast truncates any
            // fraction.
            lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8F);// 屏幕宽度*0.8
            dialogWindow.setAttributes(lp);
        }
    }


    /**
     * 通用确认弹窗
     *
     * @param context
     * @param msg
     * @param btnSureString
     * @param btnCancelString
     * @param topImgSrc
     * @param callBack
     */
    public static void showConfirmCommitDialog(Context context,
                                               String msg,
                                               String btnSureString,
                                               String btnCancelString,
                                               int topImgSrc,
                                               final CommonDialogUtilsCallBack callBack) {
        View view = LayoutInflater.from(context).inflate(R.layout.confirm_dialog_layout1, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        // Together with the next call, this blocks closing by the back key and by touching outside
        // the dialog.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        ImageView ivTitle = (ImageView) view.findViewById(R.id.iv_title);
        Button btnSure = (Button) view.findViewById(R.id.btn_sure);
        Button btnCancle = (Button) view.findViewById(R.id.btn_cancle);

        ivTitle.setImageResource(topImgSrc);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
        // An empty or null message leaves whatever text the layout already defines.
        if (!TextUtils.isEmpty(msg)) {
            tvMsg.setText(msg);
        }

        btnSure.setText(btnSureString);
        btnCancle.setText(btnCancelString);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no input field here, so the callback always receives "" as the text.
                callBack.sure(dialog, "");
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // 注意：重设 Dialog 大小需在 show() 之后才有效
        Window dialogWindow = dialog.getWindow();
        if (null != dialogWindow) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // On a 1080-pixel-wide screen this gives 918 pixels, slightly wider than the input
            // dialog.
            lp.width = (int) (ScreenUtils.getScreenWidth() * 0.85F);// 屏幕宽度*0.85
            dialogWindow.setAttributes(lp);
        }
    }


    /**
     * sure is called only from a confirm button, with the shown dialog and the entered text, or ""
     * for the confirmation dialog.
     */
    public interface CommonDialogUtilsCallBack {
        void sure(AlertDialog dialog, String editTextValue);
    }
}

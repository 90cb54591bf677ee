/*
 * Shows a fixed notice dialog whose two buttons both simply close it. Its content is inflated by
 * hand in onCreate, and its window is then widened to the screen width minus the same margin on
 * each side. The stored context supplies the inflater, the display and the margin dimension.
 */
package cn.quataren.npc.widget.rce;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.quataren.npc.R;

/**
 * 无法转发消息的提示框
 */
public class CannotForwardMessageDialog extends AlertDialog {
    private Context context;

    public CannotForwardMessageDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because setContentView attaches it to the dialog window
        // afterwards.
        View contentView = inflater.inflate(R.layout.rce_dialog_cannot_forward, null);
        final TextView cancelTextView = (TextView) contentView.findViewById(R.id.tv_cancel);
        final TextView sureTextView = (TextView) contentView.findViewById(R.id.tv_sure);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Neither button reports which one was pressed, and neither does anything besides closing.
        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        // The window attributes are changed only after setContentView, so the content is in place
        // first. The cast truncates a single margin before it is doubled. For example, a 1080 px
        // wide display and a margin of 60.7 px give 1080 - 60 * 2 = 960.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - (int) context.getResources().getDimension(R.dimen.rce_dimen_size_40) * 2;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }
}

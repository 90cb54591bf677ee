/*
 * Builds the bar shown above the chat input while a reply is being composed: a single-line summary
 * taking the free width and a cancel text on the right. setMessageContent creates the
 * ReferenceMessage for the chosen message and fills the summary with the same helpers as the chat
 * bubble, while clearReference empties and hides it. Cancel clicks reach only the listener set
 * through setCancelListener.
 */
package cn.quataren.npc.rce.reference;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.UIMessage;

/**
 * 聊天输入框上方的引用条：显示被引用消息的发送者和摘要，右侧“取消”按钮。
 */
public class ReferenceView extends LinearLayout {

    public interface CancelListener {
        void cancelClick();
    }

    private TextView contentView;
    private CancelListener cancelListener;

    public ReferenceView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        int padding = dp(8);
        setPadding(padding, padding / 2, padding, padding / 2);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        contentView = new TextView(context);
        contentView.setTextColor(Color.DKGRAY);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        contentView.setSingleLine(true);
        // Width 0 with weight 1 gives the summary all space left after the cancel text, and
        // single-line keeps the bar one row high.
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(Color.rgb(0x00, 0x66, 0xCC));
        cancel.setPadding(padding, padding / 2, 0, padding / 2);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a click on cancel does nothing.
                if (cancelListener != null) {
                    cancelListener.cancelClick();
                }
            }
        });
        addView(cancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * 准备引用这条消息，显示它的发送者和摘要。不能引用时返回 null，引用条不变。
     */
    public ReferenceMessage setMessageContent(UIMessage uiMessage) {
        String senderId = uiMessage.getMessage().getSenderUserId();
        // The sender id is stored with the quoted content so the bubble can later name the sender.
        ReferenceMessage referenceMessage = ReferenceMessage.obtainMessage(senderId, uiMessage.getContent());
        if (referenceMessage != null) {
            // Visibility is left unchanged here; clearReference hides the bar and this method does
            // not show it again.
            contentView.setText("回复 " + ReferenceMessageItemProvider.getSenderName(senderId) + "："
                    + ReferenceMessageItemProvider.getSummary(referenceMessage.getReferenceContent()));
        }
        return referenceMessage;
    }

    /** 清空并隐藏引用条。 */
    public void clearReference() {
        contentView.setText(null);
        setVisibility(GONE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

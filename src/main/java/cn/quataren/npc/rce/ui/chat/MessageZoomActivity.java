/*
 * Shows one message enlarged in its own screen, taking the message from the MESSAGEZOOM intent
 * extra. Text messages show their content and group notices get a prefix from a string resource;
 * other content types leave the text empty. A tapped link goes first to the app's conversation
 * listeners; if none handles it, an http or https link opens in the webview action and this screen
 * closes. Tapping the text or the layout closes the screen with a fade.
 */
package cn.quataren.npc.rce.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;

import io.rong.callkit.BaseNoActionBarActivity;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 消息放大后界面设置，消息内容从另一个界面传递进来
 */
public class MessageZoomActivity extends BaseNoActionBarActivity {

    private TextView zoomTxt;//显示消息内容的TextView
    /**
     * Intent extra key under which the caller passes the message.
     */
    public static final String MESSAGEZOOM = "MessageAmplification";
    private Message message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_zoom);
        initView();
        // A missing extra leaves the text empty, but link handling is still attached.
        message = getIntent().getParcelableExtra(MessageZoomActivity.MESSAGEZOOM);
        if (message != null) {
            if (message.getContent() instanceof TextMessage) {
                // The content passes through AndroidEmoji.ensure before it is shown.
                zoomTxt.setText(new SpannableString(AndroidEmoji.ensure(((TextMessage) message.getContent()).getContent())));
            } else if (message.getContent() instanceof GroupNoticeMessage) {
                zoomTxt.setText(getResources().getString(R.string.rce_group_notice_all) + new SpannableString(AndroidEmoji.ensure(((GroupNoticeMessage) message.getContent()).getContent())));
            }
        }

        zoomTxt.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
            @Override
            public boolean onLinkClick(String link) {
                boolean result = false;

                // The behavior listener takes precedence; the click listener, which also receives
                // the message, is asked only when the behavior listener is null.
                RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
                RongIM.ConversationClickListener conversationClickListener = RongContext.getInstance().getConversationClickListener();

                if (listener != null) {
                    result = listener.onMessageLinkClick(MessageZoomActivity.this, link);
                } else if (conversationClickListener != null) {
                    result = conversationClickListener.onMessageLinkClick(MessageZoomActivity.this, link, message);
                }
                // Returns early only when a listener existed and reported the link as handled.
                if ((listener != null || conversationClickListener != null) && result) {
                    return true;
                }
                String str = link.toLowerCase();
                if (str.startsWith("http") || str.startsWith("https")) {
                    Intent intent = new Intent("io.rong.imkit.intent.action.webview");
                    // Limiting the intent to this app's package makes it resolve only inside this
                    // app.
                    intent.setPackage(getPackageName());
                    intent.putExtra("url", link);
                    startActivity(intent);
                    result = true;
                    finish();
                }
                return result;
            }
        }));
    }

    private void initView() {
        zoomTxt = (TextView) findViewById(R.id.zoom_txt);
        LinearLayout zoomLayout = (LinearLayout) findViewById(R.id.zoom_layout);
        zoomTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        zoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }


    /**
     * Closes the screen with fade animations instead of the default transition.
     */
    private void finishActivity() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}

/*
 * Shows the image quoted inside a reference message by reusing the conversation picture pager.
 * onResolveData reads the message passed in the intent under Const.MESSAGE and wraps its quoted
 * image in a new one-item list. onCreate hides the more and show-original buttons and keeps the
 * download button visible.
 */
package cn.quataren.npc.rce.reference;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.ui.preview.ConversationPicturesPagerActivity;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.ArrayList;

/**
 * <p>
 * ConversationPicturesPagerActivity 的子类实现，消息内容为引用图片的浏览界面。
 * </p>
 */
public class ReferencePicturePagerActivity extends ConversationPicturesPagerActivity {

    private Button mShowOriginal;
    private ImageButton mMore;
    private ImageButton mDownload;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These lookups depend on super.onCreate having set a layout with these ids; otherwise
        // findViewById returns null and the setVisibility calls below throw.
        mMore = (ImageButton) findViewById(R.id.more);
        mShowOriginal = (Button) findViewById(R.id.show_original);
        mDownload = (ImageButton) findViewById(R.id.download);

        mMore.setVisibility(View.GONE);
        mShowOriginal.setVisibility(View.GONE);
        mDownload.setVisibility(View.VISIBLE);
    }

    @Override
    protected ArrayList<Message> onResolveData() {
        Intent intent = getIntent();
        Message message = null;
        if (intent != null) {
            message = intent.getParcelableExtra(Const.MESSAGE);
        }
        // 根据当前消息没并且存在引用消息，开始解析当前引用消息的内容来填充预览图部分的数据
        ReferenceMessage referMessage = (ReferenceMessage) message.getContent();
        // The quoted content must be an ImageMessage; any other content type makes this cast throw
        // ClassCastException.
        ImageMessage content = (ImageMessage) referMessage.getReferenceContent();
        // 利用当前消息，根据当前选中的图片消息创建新消息
        // 此时新消息对应的对话类型，目标id全部为发送引用消息的对话类型和目标id，只有消息内容是选中的图片消息
        Message message1 = Message.obtain(message.getTargetId(),
                message.getConversationType(), content);
        // The list always holds exactly one message, so the pager shows only the quoted image.
        ArrayList<Message> messages = new ArrayList<>();
        messages.add(message1);
        return messages;
    }
}

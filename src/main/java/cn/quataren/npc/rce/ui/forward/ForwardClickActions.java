/*
 * Forwards the messages checked in a conversation's multi-select mode. onClick takes the checked
 * messages from the ConversationFragment and refuses the whole batch if any one fails
 * allowForward. It also rewrites some content before forwarding: group notices become plain text
 * messages, and public-service rich-content messages split into one RichContentMessage per
 * article. The resulting list goes to ForwardActivity through extras keyed by ForwardConst,
 * started for a result with request code 53. If any message is refused, a
 * CannotForwardMessageDialog is shown instead and nothing is forwarded.
 */
package cn.quataren.npc.rce.ui.forward;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.rce.CannotForwardMessageDialog;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;

import io.rong.imkit.actions.IClickActions;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.message.RichContentItem;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

public class ForwardClickActions implements IClickActions {

    @Override
    public Drawable obtainDrawable(Context context) {
        // Icon this action supplies for the multi-select bar.
        return context.getResources().getDrawable(R.drawable.rce_selector_multi_forward);
    }

    @Override
    public void onClick(Fragment curFragment) {
        // The cast assumes this action is only attached to a ConversationFragment.
        ConversationFragment parentFragment = (ConversationFragment) curFragment;
        List<Message> messages = parentFragment.getCheckedMessages();
        List<Message> forwardMessagesList = new ArrayList<>();
        boolean canForward = true;
        for (Message message : messages) {
            // A single refused message ends the loop and blocks the whole batch, and anything
            // collected so far is discarded.
            if (!allowForward(message)) {
                canForward = false;
                break;
            }

            // 群公告消息转发出去的只有公告内容，等同于是一条新发的文本消息
            if (message.getContent() instanceof GroupNoticeMessage) {
                TextMessage textMessage = TextMessage.obtain(((GroupNoticeMessage) message.getContent()).getContent());
                // The new message keeps the original target and conversation type but carries only
                // the notice text.
                Message newMessage = Message.obtain(
                        message.getTargetId(),
                        message.getConversationType(),
                        textMessage);
                forwardMessagesList.add(newMessage);
                continue;
            }

            // A single-article message yields one RichContentMessage. A null article drops that
            // message silently without blocking the others.
            if (message.getContent() instanceof PublicServiceRichContentMessage) {
                if (((PublicServiceRichContentMessage) message.getContent()).getMessage() != null) {
                    RichContentItem richContentItem = ((PublicServiceRichContentMessage) message.getContent()).getMessage();
                    if (richContentItem != null) {
                        forwardMessagesList.add(getRichContentMessage(richContentItem, message));
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            } else if (message.getContent() instanceof PublicServiceMultiRichContentMessage) {
                PublicServiceMultiRichContentMessage multiRichContentMessage = (PublicServiceMultiRichContentMessage) message.getContent();
                if (multiRichContentMessage != null) {
                    ArrayList<RichContentItem> richContentItemsList = multiRichContentMessage.getMessages();
                    if (richContentItemsList != null) {
                        // Each non-null article becomes its own forwarded message, so a
                        // three-article message adds three entries.
                        for (RichContentItem richContentItem : richContentItemsList) {
                            if (richContentItem != null) {
                                forwardMessagesList.add(getRichContentMessage(richContentItem, message));
                            } else {
                                continue;
                            }
                        }
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            } else {
                // Any other content type is forwarded as the original Message object.
                forwardMessagesList.add(message);
            }
        }
        // If every checked message was dropped, for example public-service messages with no
        // articles, neither the activity nor the dialog appears.
        if (forwardMessagesList.size() > 0 && canForward) {
            Intent intent = new Intent(curFragment.getActivity(), ForwardActivity.class);
            intent.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST, (ArrayList) forwardMessagesList);
            // false tells ForwardActivity that this is a batch forward, not a single-message one.
            intent.putExtra(ForwardConst.SINGLE_FORWARD, false);
            // Started from the hosting activity, so the result arrives in that activity's
            // onActivityResult under request code 53, not in this fragment.
            curFragment.getActivity().startActivityForResult(intent, 53);
        } else if (!canForward) {
            CannotForwardMessageDialog dialog = new CannotForwardMessageDialog(curFragment.getActivity());
            dialog.show();
        }
    }

    private Message getRichContentMessage(RichContentItem richContentItem, Message message) {
        // Copies the article's title, digest, image URL and link into a standalone rich-content
        // message for the same target and conversation type.
        RichContentMessage richContentMessage = RichContentMessage.obtain(richContentItem.getTitle(), richContentItem.getDigest(), richContentItem.getImageUrl(), richContentItem.getUrl());
        return Message.obtain(
                message.getTargetId(),
                message.getConversationType(),
                richContentMessage);
    }

    /**
     * 配置哪些消息支持转发，不需要支持转发的消息配置在if里面排除
     */
    private boolean allowForward(Message message) {
        // A null message is allowed. Voice messages and messages whose send failed or was canceled
        // are refused, but only when content is non-null; a message with null content passes.
        if (message != null) {
            MessageContent messageContent = message.getContent();
            if (messageContent != null && (messageContent instanceof VoiceMessage
                    || message.getSentStatus() == Message.SentStatus.FAILED
                    || message.getSentStatus() == Message.SentStatus.CANCELED)) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }
}

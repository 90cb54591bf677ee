/*
 * Handles taps and long presses on rich-content items of public-service messages. A tap starts an
 * asynchronous fetch of the public service's info, but only for the two public-service
 * conversation types. A long press opens a three-option popup built from string resources. The
 * chosen option's position decides the action.
 */
package cn.quataren.npc.rce.provider;

import android.view.View;

import cn.quataren.npc.R;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentItem;

public class PublicServiceItemActionUtil {

    //点击事件
    public static void startPublicServiceMessageItemView(View v, Message message, RichContentItem item) {
        // Taps in any other conversation type do nothing.
        if (message.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE) || message.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
            PublicServiceTask.getInstance().getPublicServiceInfo(message.getTargetId(), new SimpleResultCallback<PublicServiceInfo>() {
                @Override
                public void onSuccessOnUiThread(PublicServiceInfo publicServiceInfo) {

                }
            });
        }
    }

    //长按操作
    public static void onPublicServiceMessageItemLongClick(View view, final UIMessage message, final RichContentItem item) {

        // Option order here fixes the positions that onOptionsItemClicked switches on (0, 1, 2).
        String[] items = {view.getContext().getResources().getString(R.string.rce_forward_message),
                view.getContext().getResources().getString(R.string.rce_delete_message),
                view.getContext().getResources().getString(R.string.rce_more_operation)};
        OptionsPopupDialog.newInstance(view.getContext(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                switch (which) {
                    case 0:
                        break;

                    case 1:
                        // Deletes only this one message by its id; passing null means no result
                        // callback is run.
                        RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                        break;

                    case 2:
                        // Hands the message to whichever EventBus subscriber handles the custom
                        // long-click event.
                        EventBus.getDefault().post(new Event.OnCustomLongClickEvent(message));
                        break;
                }
            }
        }).show();
    }
}

/*
 * Lets the user send a web link shared from another app to one of their private or group chats.
 * The shared text's first URL is fetched for a preview in the background, while the conversation
 * list loads once the IM connection reports CONNECTED, either at once or through onChanged after a
 * cached login. Each row's title and portrait come from the IMKit cache, or else from server
 * lookups, and are pushed to the adapter one by one. Tapping a row opens a dialog that shows the
 * preview fields as they stand at that moment, then sends an optional note and the link as a
 * rich-content message.
 */
package cn.quataren.npc.rce.share;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.share.linktask.Callback;
import cn.quataren.npc.rce.share.linktask.LinkPreviewTask;
import cn.quataren.npc.rce.share.model.Link;
import cn.quataren.npc.widget.rce.LoadingDialog;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareListFragment extends Fragment implements IMTask.ConnectStateObserver {

    private static final String TAG = ShareListFragment.class.getSimpleName();

    private LinearLayout noResultLayout;
    private ShareAdapter adapter;
    /**
     * Starts empty so the adapter can be built before loading; initListView later replaces the
     * whole reference with the list it receives.
     */
    private List<Conversation> conversationList = new ArrayList<>();
    private LoadingDialog dialog;

    /**
     * The four preview fields are written only by the preview's onSuccess, so they stay null while
     * the preview is pending or after it fails.
     */
    private String linkTitle;
    private String description;
    private String linkImage;
    private String linkUrl;

    /**
     * The first URL found in the shared text; this, not the preview's linkUrl, is what the rich
     * message links to.
     */
    private String link;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_fragment_conversation_list_extension, container, false);

        noResultLayout = (LinearLayout) view.findViewById(R.id.rc_conversation_list_empty_layout);
        // Shown further down and dismissed by whichever callback ends first: the preview's success
        // or failure, or the conversation-list result.
        dialog = LoadingDialog.create(getActivity());
        // Paired with the removal in onDestroy; without it, a connection made by loginWithCache
        // would never load the list.
        IMTask.getInstance().addConnectStateObserver(this);

        // A missing extras bundle, or EXTRA_TEXT absent so the matcher gets null, throws
        // NullPointerException; it is caught here and leaves link null.
        try {
            String text = (String) getActivity().getIntent().getExtras().get(Intent.EXTRA_TEXT);
            Pattern urlPattern = Patterns.WEB_URL;
            Matcher matcher = urlPattern.matcher(text);
            // find() matches anywhere in the text, so a URL surrounded by other words is still
            // picked out, and only the first match is kept.
            if (matcher.find()) {
                link = matcher.group(0);
            }
        } catch (NullPointerException e) {
            RceLog.e(TAG, "shared link is empty");
            e.printStackTrace();
        }

        // With no link there is nothing to share, so the activity closes before the preview, the
        // list or the loading dialog is set up.
        if (TextUtils.isEmpty(link)) {
            Toast.makeText(getActivity(), "shared link is empty", Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return view;
        }

        new LinkPreviewTask(getActivity(), link, new Callback() {
            @Override
            public void onSuccess(Link link) {
                dialog.dismiss();
                linkImage = link.getImage();
                description = link.getDescription();
                linkTitle = link.getTitle();
                linkUrl = link.getUrl();
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }

            @Override
            public void onMalformedUrl() {

            }
        }).start();

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rce_share_rv);
        adapter = new ShareAdapter(conversationList, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemClickListener(new ShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                // Read when the dialog opens, so a later initListView cannot change the recipient.
                final Conversation conversation = conversationList.get(position);
                // The dialog is shown before its content is set. The two flags are cleared because
                // an AlertDialog built without an input field blocks the soft keyboard, which the
                // note field needs; the keyboard is then asked to appear.
                final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
                dlg.show();
                dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                final Window window = dlg.getWindow();
                window.setContentView(R.layout.rce_share_dialog);
                Button ok = (Button) window.findViewById(R.id.share_ok);
                Button cancel = (Button) window.findViewById(R.id.share_cancel);
                TextView content = (TextView) window.findViewById(R.id.share_cotent);
                TextView from = (TextView) window.findViewById(R.id.share_from);
                ImageView image = (ImageView) window.findViewById(R.id.share_image);
                TextView title = (TextView) window.findViewById(R.id.share_title);
                // If the preview has not finished, these fields are still null and the dialog
                // shows empty text and no image.
                content.setText(description);
                from.setText(linkUrl);
                ImageLoader.getInstance().displayImage(linkImage, image);
                if (TextUtils.isEmpty(linkTitle)) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setText(linkTitle);
                }
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText say = (EditText) window.findViewById(R.id.share_say);
                        String remindText = say.getText().toString();
                        // The note goes as a separate plain text message ahead of the share, and
                        // only when something was typed; its send result is ignored.
                        if (!TextUtils.isEmpty(remindText)) {
                            sendRemindMessage(conversation.getConversationType(), conversation.getTargetId(), remindText);
                        }
                        // A null title or description becomes an empty string; the image URL is
                        // passed as it is, possibly null.
                        sendShareMessage(conversation.getConversationType(),
                                conversation.getTargetId(),
                                RichContentMessage.obtain(TextUtils.isEmpty(linkTitle) ? "" : linkTitle,
                                        TextUtils.isEmpty(description) ? "" : description,
                                        linkImage,
                                        link));

                        // Closes without waiting for the send result; success or failure is
                        // reported later by sendShareMessage's callback.
                        dlg.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // The loading dialog covers both the preview and the list load, and the first of them to
        // finish dismisses it.
        dialog.show();
        if (IMTask.IMKitApi.getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            initListView();
        } else {
            // No list is loaded on this path; onChanged calls initListView once the login reaches
            // CONNECTED.
            AuthTask.getInstance().loginWithCache();
        }
        return view;
    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // Runs on every change to CONNECTED, so a reconnect reloads the list and refills the rows.
        if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            initListView();
        }
    }

    private void initListView() {
        // Only private and group conversations are requested, matching the two branches in the
        // info lookup.
        IMTask.IMKitApi.getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                @Override
                public void onSuccess(List<Conversation> conversations) {
                    // The adapter first gets the bare list, then each row is refreshed by itself
                    // when its title and portrait arrive, which may be later and in any order.
                    if (conversations != null && conversations.size() != 0) {
                        noResultLayout.setVisibility(View.GONE);
                        conversationList = conversations;
                        adapter.refresh(conversationList);
                        for (Conversation conversation : conversationList) {
                            getConversationInfoByKit(conversation, new OnRefreshListener() {
                                @Override
                                public void done(Conversation conversation) {
                                    adapter.refreshItem(conversation);
                                }
                            });
                        }
                        dialog.dismiss();
                    } else {
                        noResultLayout.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Errors are logged and treated like an empty list, so the user sees the empty
                    // state.
                    RceLog.e(TAG, "getConversationList was failed with error code:" + errorCode);
                    noResultLayout.setVisibility(View.VISIBLE);
                    dialog.dismiss();

                }
            },
            Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
    }

    /**
     * 获取用户／群组信息
     */
    private void getConversationInfo(final Conversation conversation, final OnRefreshListener onRefreshListener) {
        // A private target is looked up as a staff member; any other type is treated as a group.
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserTask.getInstance().getStaffInfo(conversation.getTargetId(), new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    conversation.setConversationTitle(staffInfo.getName());
                    conversation.setPortraitUrl(staffInfo.getPortraitUrl());
                    onRefreshListener.done(conversation);
                }
            });
        } else {
            GroupTask.getInstance().getGroupInfo(conversation.getTargetId(), new SimpleResultCallback<GroupInfo>() {
                @Override
                public void onSuccessOnUiThread(final GroupInfo groupInfo) {
                    // With no group info, the listener is never called and the row keeps whatever
                    // the adapter shows by default.
                    if (groupInfo == null) {
                        return;
                    }
                    // A group without a portrait gets one generated, and its row is refreshed only
                    // after the generated image's Uri comes back.
                    if (TextUtils.isEmpty(groupInfo.getPortraitUrl())) {
                        GroupTask.getInstance().generateAndRefreshGroupPortrait(groupInfo, new SimpleResultCallback<Uri>() {
                            @Override
                            public void onSuccessOnUiThread(Uri s) {
                                conversation.setPortraitUrl(String.valueOf(s));
                                conversation.setConversationTitle(groupInfo.getName());
                                onRefreshListener.done(conversation);
                            }
                        });
                    } else {
                        conversation.setConversationTitle(groupInfo.getName());
                        conversation.setPortraitUrl(groupInfo.getPortraitUrl());
                        onRefreshListener.done(conversation);
                    }
                }
            });
        }
    }

    /**
     * Tries the IMKit cache first and uses it only when both a name and a non-empty portrait are
     * present; otherwise it falls back to the server lookups in getConversationInfo.
     */
    private void getConversationInfoByKit(final Conversation conversation, final OnRefreshListener onRefreshListener) {
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
            if (userInfo == null || userInfo.getPortraitUri() == null
                    || TextUtils.isEmpty(userInfo.getPortraitUri().toString()) || TextUtils.isEmpty(userInfo.getName())) {
                getConversationInfo(conversation, onRefreshListener);
            } else {
                conversation.setConversationTitle(userInfo.getName());
                conversation.setPortraitUrl(String.valueOf(userInfo.getPortraitUri()));
                onRefreshListener.done(conversation);
            }
        } else {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId());
            if (group == null || group.getPortraitUri() == null
                    || TextUtils.isEmpty(group.getPortraitUri().toString()) || TextUtils.isEmpty(group.getName())) {
                getConversationInfo(conversation, onRefreshListener);
            } else {
                conversation.setConversationTitle(group.getName());
                conversation.setPortraitUrl(String.valueOf(group.getPortraitUri()));
                onRefreshListener.done(conversation);
            }
        }
    }

    /**
     * Receives the same Conversation object after its title and portrait have been filled in, so
     * the adapter can redraw that one row.
     */
    interface OnRefreshListener {
        void done(Conversation conversation);
    }

    /**
     * No send callbacks are given, so a failed note is not reported to the user.
     */
    private void sendRemindMessage(Conversation.ConversationType conversationType, String targetId, String content) {
        RongIM.getInstance().sendMessage(conversationType, targetId, TextMessage.obtain(content), null, null, null);
    }

    private void sendShareMessage(Conversation.ConversationType conversationType, String targetId, MessageContent content) {
        // Success closes the activity after a toast; on error the activity stays open, so the user
        // can pick another conversation or try again.
        RongIM.getInstance().sendMessage(conversationType, targetId, content, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode e) {
                Toast.makeText(getActivity(), R.string.rce_share_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Integer integer) {
                Toast.makeText(getActivity(), R.string.rce_share_success, Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops connection callbacks from reaching this fragment after it is destroyed.
        IMTask.getInstance().removeConnectStateObserver(this);
    }
}

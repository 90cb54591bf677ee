/*
 * Wires the app's chat features into the IM kit at startup and turns library error codes into
 * user-facing strings. init stores the context, registers custom message types, item templates and
 * conversation templates, and swaps in the app's extension module. It then installs one
 * conversation click listener, one message interceptor and two long-press actions, and finally
 * initializes CallContext. Click handling sends file, image and sight messages to preview screens,
 * treats a quick second tap on text or group notices as a zoom request, and opens user profiles on
 * portrait taps. The interceptor removes member quit/kick notices that the current user is neither
 * the group manager of nor the subject of, and getReminderMessage is a standalone lookup from
 * error code to string resource.
 */
package cn.quataren.npc.rce;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.call.CallContext;
import cn.quataren.npc.rce.provider.CustomerPublicServiceMultiRichContentMessageProvider;
import cn.quataren.npc.rce.provider.CustomerPublicServiceRichContentMessageProvider;
import cn.quataren.npc.rce.provider.GroupChatItemProvider;
import cn.quataren.npc.rce.provider.GroupJoinVerifyNotifyMessageProvider;
import cn.quataren.npc.rce.provider.GroupMemberChangedNotifyMessageProvider;
import cn.quataren.npc.rce.provider.GroupNoticeMessageItemProvider;
import cn.quataren.npc.rce.provider.GroupNotifyMessageProvider;
import cn.quataren.npc.rce.provider.PrivateChatItemProvider;
import cn.quataren.npc.rce.provider.RceExtensionModule;
import cn.quataren.npc.rce.provider.RceLocationMessageItemProvider;
import cn.quataren.npc.rce.provider.RceRecallMessageItemProvider;
import cn.quataren.npc.rce.qrcode.qrcodemanager.QRCodeManager;
import cn.quataren.npc.rce.reference.ReferenceMessage;
import cn.quataren.npc.rce.reference.ReferenceMessageItemProvider;
import cn.quataren.npc.rce.ui.chat.MessageZoomActivity;
import cn.quataren.npc.rce.ui.file.RceFilePreviewActivity;
import cn.quataren.npc.rce.ui.forward.ForwardActivity;
import cn.quataren.npc.rce.ui.forward.ForwardConst;
import cn.quataren.npc.rce.ui.preview.ConversationPicturesPagerActivity;
import cn.quataren.npc.ui.activity.user.UserInfoActivity;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.message.ApprovalMessage;
import cn.rongcloud.rce.lib.message.GroupCommandMessage;
import cn.rongcloud.rce.lib.message.GroupJoinVerifyNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupMemberChangedNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.message.PublicServiceInfoUpdateMessage;
import cn.rongcloud.rce.lib.message.RCEDeviceMonitorMessage;
import cn.rongcloud.rce.lib.message.RCEMultiClientMessage;
import cn.rongcloud.rce.lib.message.TestMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.GroupSingleMemberInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import io.rong.eventbus.EventBus;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.RongOperationPermissionUtils;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.NotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.sight.message.SightMessage;

import java.util.List;

public class RceConfig {
    /**
     * Set only by init; the same context is later handed to setMessageItemLongClickAction and
     * CallContext.init, and it stays referenced for the life of the class because the field is
     * static.
     */
    private static Context context;
    public final static String All_MEMBER = "全体成员";

    private static final String IMAGE_URL = "?imageMogr2/thumbnail/640>#";

    /**
     * Must run before any chat screen is shown, since the kit decodes, draws and routes messages
     * only through what is registered here. The mContext parameter is also captured by the
     * portrait-click callback and used later to start UserInfoActivity, so it outlives this call.
     */
    public static void init(Context mContext){
        context = mContext;
        // 注册 自定义消息
        IMTask.IMKitApi.registerMessageType(GroupCommandMessage.class);
        IMTask.IMKitApi.registerMessageType(GroupNotifyMessage.class);
        IMTask.IMKitApi.registerMessageType(GroupMemberChangedNotifyMessage.class);
        IMTask.IMKitApi.registerMessageType(ApprovalMessage.class);
        IMTask.IMKitApi.registerMessageType(GroupNoticeMessage.class);
        IMTask.IMKitApi.registerMessageType(GroupJoinVerifyNotifyMessage.class);
        IMTask.IMKitApi.registerMessageType(TestMessage.class);
        IMTask.IMKitApi.registerMessageType(RCEMultiClientMessage.class);
        IMTask.IMKitApi.registerMessageType(RCEDeviceMonitorMessage.class);
        IMTask.IMKitApi.registerMessageType(ReferenceMessage.class);
        IMTask.IMKitApi.registerMessageType(PublicServiceInfoUpdateMessage.class);


        // 注册 自定义消息模版
        IMTask.IMKitApi.registerMessageTemplate(new GroupNotifyMessageProvider());
        IMTask.IMKitApi.registerMessageTemplate(new GroupMemberChangedNotifyMessageProvider());
        IMTask.IMKitApi.registerMessageTemplate(new GroupNoticeMessageItemProvider());
        IMTask.IMKitApi.registerMessageTemplate(new GroupJoinVerifyNotifyMessageProvider());
        IMTask.IMKitApi.registerMessageTemplate(new RceRecallMessageItemProvider());
        IMTask.IMKitApi.registerMessageTemplate(new CustomerPublicServiceRichContentMessageProvider());
        IMTask.IMKitApi.registerMessageTemplate(new CustomerPublicServiceMultiRichContentMessageProvider());
        IMTask.IMKitApi.registerMessageTemplate(new ReferenceMessageItemProvider());
        IMTask.IMKitApi.registerMessageTemplate(new RceLocationMessageItemProvider());

        // 注册 会话模版
        IMTask.IMKitApi.registerConversationTemplate(new PrivateChatItemProvider());
        IMTask.IMKitApi.registerConversationTemplate(new GroupChatItemProvider());

        // 注册自定义输入输入框模块
        registerRceExtensionModule();

        // Holds the uptime of the last two taps on non-media messages and is shared by every
        // onMessageClick of this one listener, because the anonymous class captures this single
        // array.
        long[] mHits = new long[2];
        // Each callback returns true to tell the kit the event is consumed and its default
        // handling must not run, or false to let the kit handle it.
        IMTask.IMKitApi.setConversationClickListener(new RongIM.ConversationClickListener() {

                                                   @Override
                                                   public boolean onMessageClick(Context context,
                                                                                 View view,
                                                                                 Message message) {
                                                       // Branches on content type; all three media branches
                                                       // return true so the kit's own viewer never opens
                                                       // for files, images or sight messages.
                                                       MessageContent messageContent = message.getContent();
                                                       //文件消息交给app处理
                                                       if (messageContent instanceof FileMessage) {
                                                           Intent intent = new Intent(view.getContext(), RceFilePreviewActivity.class);
                                                           // Restricting the intent to this app's own package
                                                           // keeps the file preview from resolving to another
                                                           // app.
                                                           intent.setPackage(view.getContext().getPackageName());
                                                           intent.putExtra(Const.FILE_MESSAGE, messageContent);
                                                           intent.putExtra(Const.MESSAGE, message);
                                                           // The message's current transfer progress is passed
                                                           // along so the preview starts from the state the
                                                           // chat item already shows.
                                                           intent.putExtra(Const.PROGRESS, ((FileMessage) messageContent).progress);
                                                           view.getContext().startActivity(intent);
                                                           return true;
                                                       } else if (messageContent instanceof ImageMessage) {
                                                           // Images and sight messages both open the same pager
                                                           // and pass the whole Message rather than just its
                                                           // content.
                                                           Intent intent = new Intent(context.getApplicationContext(), ConversationPicturesPagerActivity.class);
                                                           intent.putExtra(Const.MESSAGE, message);
                                                           view.getContext().startActivity(intent);
                                                           return true;
                                                       } else if (messageContent instanceof SightMessage) {
                                                           // When the media-operation check fails the tap is
                                                           // still consumed, so nothing opens and the kit does
                                                           // not fall back to its own player.
                                                           if (!RongOperationPermissionUtils.isMediaOperationPermit(view.getContext())) {
                                                               return true;
                                                           } else {
                                                               Intent intent = new Intent(context.getApplicationContext(), ConversationPicturesPagerActivity.class);
                                                               intent.putExtra(Const.MESSAGE, message);
                                                               view.getContext().startActivity(intent);
                                                               return true;
                                                           }
                                                       } else {

                                                           // 双击查看原文
                                                           System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                                                           mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                                                           // A double tap means the previous tap came no more
                                                           // than 500 ms earlier; e.g. taps at 1000 and 1400 ms
                                                           // give 1000 >= 1400 - 500 = 900, so it matches,
                                                           // while 1000 and 1600 give 1000 >= 1100, which
                                                           // fails.
                                                           if (mHits[0] >= (mHits[mHits.length - 1] - 500)) {
                                                               // Only text and group notice messages zoom; any
                                                               // other type, even after a double tap, falls through
                                                               // to return false. The window is not cleared after a
                                                               // match, so a third quick tap is compared with the
                                                               // second and also counts.
                                                               if (messageContent instanceof TextMessage || messageContent instanceof GroupNoticeMessage) {
                                                                   Intent i = new Intent(context, MessageZoomActivity.class);
                                                                   // The message travels under the literal key
                                                                   // "MessageAmplification", which the zoom screen has
                                                                   // to read with exactly the same string.
                                                                   i.putExtra("MessageAmplification", message);
                                                                   context.startActivity(i);
                                                                   // overridePendingTransition exists only on Activity,
                                                                   // so with any other kind of Context the fade
                                                                   // animation is simply skipped.
                                                                   if (context instanceof Activity) {
                                                                       ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                                                   }
                                                                   return true;
                                                               }
                                                           }
                                                           return false;
                                                       }

                                                   }

                                                   // In public service conversations, taps on any
                                                   // portrait but the current user's are consumed with
                                                   // no action. Otherwise staff info is fetched
                                                   // asynchronously and the method returns true at
                                                   // once; the profile opens later from the callback,
                                                   // and only for non-robot users.
                                                   @Override
                                                   public boolean onUserPortraitClick(Context context,
                                                                                      Conversation.ConversationType conversationType,
                                                                                      UserInfo user,
                                                                                      String targetId) {
                                                       // 不响应 客服小名片的头像点击事件
                                                       if((conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE) || conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE))
                                                               && !user.getUserId().equals(CacheTask.getInstance().getMyStaffInfo().getUserId())){
                                                           return true;
                                                       }

                                                       UserTask.getInstance().getStaffInfo(user.getUserId(), new SimpleResultCallback<StaffInfo>() {
                                                           @Override
                                                           public void onSuccessOnUiThread(StaffInfo staffInfo) {
                                                               // Robot accounts never open a profile and never
                                                               // trigger the group nickname refresh.
                                                               if(staffInfo.getUserType() != UserType.ROBOT) {
                                                                   if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                                                                       // For group chats the member's group nickname is
                                                                       // fetched from the server alongside opening the
                                                                       // profile; the cache refresh and event let open chat
                                                                       // screens show the newest nickname for that group
                                                                       // and user.
                                                                       GroupTask.getInstance().getGroupMemberNickNameFromServer(targetId, staffInfo.getUserId(), new SimpleResultCallback<GroupSingleMemberInfo>() {
                                                                           @Override
                                                                           public void onSuccessOnUiThread(GroupSingleMemberInfo groupSingleMemberInfo) {
                                                                               GroupUserInfo groupUserInfo = GroupTask.getInstance().getGroupUserInfo(staffInfo, groupSingleMemberInfo);
                                                                               if (groupUserInfo != null) {
                                                                                   // 更新缓存
                                                                                   IMTask.IMKitApi.refreshGroupUserInfoCache(groupUserInfo);
                                                                                   EventBus.getDefault().post(new Event.GroupMemberInfoUpdateEvent(groupUserInfo.getGroupId(), groupUserInfo.getUserId(), groupUserInfo.getNickname()));
                                                                               }
                                                                           }
                                                                       });
                                                                   }

                                                                   // Started with mContext, the context given to init,
                                                                   // not with the context passed to this click, and
                                                                   // with an empty string as the third argument.
                                                                   UserInfoActivity.startActiviy(mContext, user.getUserId(), "");
                                                               }
                                                           }
                                                       });

                                                       return true;
                                                   }

                                                   // Returning true consumes the long press so the
                                                   // kit's default portrait long-press action does not
                                                   // run. In a group that happens when the group is
                                                   // muted and the member is not whitelisted, or when
                                                   // the member is blacklisted regardless of group
                                                   // mute; e.g. MUTE_ON with MUTE_WHITELIST returns
                                                   // false and the default runs.
                                                   @Override
                                                   public boolean onUserPortraitLongClick(Context context,
                                                                                          Conversation.ConversationType conversationType,
                                                                                          UserInfo user,
                                                                                          String targetId) {

                                                       if(conversationType == Conversation.ConversationType.GROUP){
                                                           GroupTask.GroupMuteStatus muteStatus = GroupTask.getInstance().getGroupMuteStatus(targetId);
                                                           // Member data comes from the local database, not the
                                                           // server, so the mute check reflects the last synced
                                                           // state.
                                                           GroupMemberInfo memberInfo = GroupTask.getInstance().getGroupMemberFromDb(targetId, user.getUserId());

                                                           if((muteStatus == GroupTask.GroupMuteStatus.MUTE_ON && memberInfo.getMemberMuteStatus() != GroupTask.GroupMemberMuteStatus.MUTE_WHITELIST) ||
                                                                   memberInfo.getMemberMuteStatus() == GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST){
                                                               return true;
                                                           }
                                                       }


                                                       return false;
                                                   }

                                                   @Override
                                                   public boolean onMessageLinkClick(Context context, String link, Message message) {
                                                       // Link clicks are never consumed here; the kit's own
                                                       // link handling runs.
                                                       return false;
                                                   }

                                                   @Override
                                                   public boolean onMessageLongClick(Context context, View view, Message message) {
                                                       // Long presses on group notify and member-changed
                                                       // notices are consumed so no menu appears for them;
                                                       // every other type returns false and gets the normal
                                                       // long-press menu.
                                                       return message.getContent() instanceof GroupNotifyMessage ||
                                                               message.getContent() instanceof GroupMemberChangedNotifyMessage;
                                                   }
                                               }

        );

        // 设置 消息拦截器，处理一些提示型的股通知，屏蔽掉。
        setRceMessageInterceptor();

        // 设置长按控件
        setMessageItemLongClickAction(context);

        // 二维码配置：关闭震动和声音
        new QRCodeManager.Config().setVibrateMode(false)
                .setVoiceMode(false);

        CallContext.init(context);
    }

    /**
     * The interceptor sees each incoming message; its return value goes back to the kit and is
     * true only for a quit/kick notice that this method has also started deleting from local
     * storage.
     */
    private static void setRceMessageInterceptor(){
        IMTask.IMKitApi.setMessageInterceptor(new RongIM.MessageInterceptor() {
                                                @Override
                                                public boolean intercept(final Message message) {
                                                    boolean needDelete = false;
                                                    MessageContent messageContent = message.getContent();
                                                    String managerId = null;
                                                    if (messageContent instanceof GroupMemberChangedNotifyMessage) {
                                                        final GroupMemberChangedNotifyMessage notifyMessage = (GroupMemberChangedNotifyMessage) messageContent;
                                                        GroupMemberChangedNotifyMessage.GroupActionType actionType = notifyMessage.getActionType();
                                                        // The manager id is looked up for the notice's
                                                        // group; a null result is treated as "no one is
                                                        // allowed to keep this notice", so it is deleted.
                                                        managerId = GroupTask.getInstance().getGroupManagerId(notifyMessage.getGroupId());
                                                        switch (actionType) {
                                                            case ACTION_QUIT:
                                                            case ACTION_KICK:
                                                                // The notice is kept only when the current user is
                                                                // the group manager or one of the removed users.
                                                                // E.g. manager A removes B: A and B keep it, while
                                                                // member C sees it deleted; if managerId is null
                                                                // every member deletes it.
                                                                if (managerId == null || (!IMTask.IMKitApi.getCurrentUserId().equals(managerId) && !notifyMessage.getTargetUserIds().contains(IMTask.IMKitApi.getCurrentUserId()))) {
                                                                    // 如果当前人既不是群主也不是被移除者，则删除这条提示消息
                                                                    needDelete = true;
                                                                    // Deletion runs asynchronously through the lib API,
                                                                    // so needDelete is returned before the callbacks
                                                                    // below have run.
                                                                    int[] messageIds = new int[]{message.getMessageId()};
                                                                    IMTask.IMLibApi.deleteMessages(messageIds, new RongIMClient.ResultCallback<Boolean>() {
                                                                        @Override
                                                                        public void onSuccess(Boolean aBoolean) {
                                                                            // Only a confirmed deletion leads to the history
                                                                            // check; a false result leaves the conversation as
                                                                            // it is.
                                                                            if (aBoolean) {
                                                                                // 查看聊天记录
                                                                                IMTask.IMLibApi.getHistoryMessages(Conversation.ConversationType.GROUP, notifyMessage.getGroupId(), -1, 3, new RongIMClient.ResultCallback<List<Message>>() {
                                                                                    @Override
                                                                                    public void onSuccess(final List<Message> messages) {
                                                                                        // With no messages left the group conversation is
                                                                                        // removed from the list; otherwise an event carrying
                                                                                        // the group id and the deleted message id lets
                                                                                        // listeners drop that item.
                                                                                        if (messages == null || messages.size() == 0) {
                                                                                            // 如果没有消息了，则删除会话
                                                                                            IMTask.IMKitApi.removeConversation(Conversation.ConversationType.GROUP, notifyMessage.getGroupId(), null);
                                                                                        } else {
                                                                                            EventBus.getDefault().post(new Event.GroupMemberChangeEvent(message.getTargetId(), message.getMessageId()));
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onError(RongIMClient.ErrorCode errorCode) {

                                                                                    }
                                                                                });
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onError(RongIMClient.ErrorCode errorCode) {

                                                                        }
                                                                    });
                                                                }
                                                                // Only quit and kick actions reach the deletion
                                                                // path; every other action type, and every other
                                                                // content type, leaves needDelete false and keeps
                                                                // the message.
                                                                break;
                                                            default:
                                                        }
                                                    }

                                                    return needDelete;
                                                }
                                            }
        );
    }

    /**
     * 注册融云扩展模块
     */
    public static void registerRceExtensionModule(){
        // Scans the registered modules, matching the default one by type and the other two by
        // simple class name, which finds them without referencing their classes. If a type appears
        // more than once, the last match wins. When the kit returns no list nothing changes.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        IExtensionModule redpacketModule = null;
        IExtensionModule bqmmModule = null;
        if (moduleList != null){
            for (IExtensionModule module : moduleList){
                // 过滤掉了DefaultModule
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                } else if(module.getClass().getSimpleName().equals("JrmfExtensionModule")){
                    redpacketModule = module;
                } else if(module.getClass().getSimpleName().equals("BQMMExtensionModule")){
                    bqmmModule = module;
                }
            }
            // The app module is added only when a default module was found, so a second call after
            // the default is gone does not register a second RceExtensionModule.
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new RceExtensionModule());
            }

            // Feature flags are read at call time; when the flag is off, whatever module the scan
            // found under redpacketModule is unregistered, and the emoticon check below does the
            // same for bqmmModule.
            if(!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_REDPACKET)){
                RongExtensionManager.getInstance().unregisterExtensionModule(redpacketModule);
            }

            if(!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_EMOTICON)){
                RongExtensionManager.getInstance().unregisterExtensionModule(bqmmModule);
            }
        }
    }

    /**
     * Adds two long-press menu actions, forward and copy; in each, the filter decides per message
     * whether the entry is shown and the listener runs when it is tapped. Both are added with the
     * same second argument, 1.
     */
    private static void setMessageItemLongClickAction(final Context context){
        // 转发
        MessageItemLongClickAction forwardAction = new MessageItemLongClickAction.
                Builder().
                titleResId(R.string.rce_forward_message).
                showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage data) {
                        // Forward is hidden for notification, voice, group notify and
                        // member-changed messages, and for any message whose send failed or was
                        // cancelled; all other messages show it.
                        MessageContent messageContent = data.getContent();
                        // 过滤掉通知消息、语音消息、群通知消息和群成员变更消息
                        // 发送失败或已取消的消息不转发

                        return !(messageContent instanceof NotificationMessage ||
                                messageContent instanceof VoiceMessage ||
                                messageContent instanceof GroupNotifyMessage ||
                                messageContent instanceof GroupMemberChangedNotifyMessage
                                || data.getSentStatus() == Message.SentStatus.FAILED ||
                                data.getSentStatus() == Message.SentStatus.CANCELED);
                    }
                }).actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UIMessage message) {
                        Message forwardMesage;
                        // Group notices are forwarded as a new plain text message built from the
                        // notice text, keeping the original target id and conversation type; every
                        // other message is forwarded unchanged.
                        if (message.getContent() instanceof GroupNoticeMessage) {
                            TextMessage textMessage = TextMessage.obtain(((GroupNoticeMessage) message.getContent()).getContent());
                            forwardMesage = Message.obtain(message.getTargetId(), message.getConversationType(), textMessage);
                        } else {
                            forwardMesage = message.getMessage();
                        }
                        Intent intent = new Intent(context, ForwardActivity.class);
                        // Marks this as a single-message forward, and the message itself goes
                        // under FORWARD_MESSAGE.
                        intent.putExtra(ForwardConst.SINGLE_FORWARD, true);
                        intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMesage);
                        context.startActivity(intent);
                        return true;
                    }
                }).build();
        RongMessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(forwardAction, 1);

        // 复制
        MessageItemLongClickAction copyAction = new MessageItemLongClickAction.Builder()
                .titleResId(R.string.rce_copy_message)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UIMessage message) {
                        // Because the filter shows copy only for group notices and reference
                        // messages, the else branch handles group notices: it copies a localized
                        // prefix string followed by the notice content. Reference messages copy
                        // their edit-send text instead.
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        if(message.getContent() instanceof ReferenceMessage){
                            clipboard.setText(((ReferenceMessage) message.getContent()).getEditSendText());
                        }else {
                            clipboard.setText(context.getString(R.string.rce_group_notice_all) + ((GroupNoticeMessage) message.getContent()).getContent());
                        }
                        return true;
                    }
                })
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage data) {
                        return data.getContent() instanceof GroupNoticeMessage || data.getContent() instanceof ReferenceMessage;
                    }
                })
                .build();

        RongMessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(copyAction, 1);
    }


    /**
     * Single-method callback that receives the UIMessage a "more" action was triggered on.
     */
    public interface MoreActionClickListener {
        void onMoreActionClick(UIMessage message);
    }

    /**
     * 根据返回不同的错误码提供不同的界面文字提示
     */
    public static String getReminderMessage(RceErrorCode errorCode, Context context) {
        // Checks codes in a fixed order and returns the first matching string; two pairs of codes
        // share one message each. errorCode must be non-null because equals is called on it, and
        // any code not listed falls through to null, so callers need to handle a null result.
        if (errorCode.equals(RceErrorCode.NOT_PERMITTED)) {
            return context.getString(R.string.rce_not_permitted);
        } else if (errorCode.equals(RceErrorCode.NOT_SUPPORT)) {
            return context.getString(R.string.rce_not_support);
        } else if (errorCode.equals(RceErrorCode.MISC_FAILURE)) {
            return context.getString(R.string.rce_misc_failure);
        } else if (errorCode.equals(RceErrorCode.NOT_IMPLEMENT)) {
            return context.getString(R.string.rce_not_implementation);
        } else if (errorCode.equals(RceErrorCode.RONG_SERVER_FAILURE)) {
            return context.getString(R.string.rce_service_unavailable);
        } else if (errorCode.equals(RceErrorCode.INVALID_PARAMETER)) {
            return context.getString(R.string.rce_invalid_parameter);
        } else if (errorCode.equals(RceErrorCode.USER_NOT_FOUND) ||
                errorCode.equals(RceErrorCode.STAFF_NOT_FOUND)) {
            return context.getString(R.string.rce_account_not_exist);
        } else if (errorCode.equals(RceErrorCode.USER_USERNAME_PASSWORD_NOT_MATCH)) {
            return context.getString(R.string.rce_login_password_error);
        } else if (errorCode.equals(RceErrorCode.USER_UNAUTHORIZED)) {
            return context.getString(R.string.rce_user_unauthorized);
        } else if (errorCode.equals(RceErrorCode.USER_NO_LOGIN)) {
            return context.getString(R.string.rce_user_not_login);
        } else if (errorCode.equals(RceErrorCode.USER_DISABLED)) {
            return context.getString(R.string.rce_user_disabled);
        } else if (errorCode.equals(RceErrorCode.USER_BLOCKED)) {
            return context.getString(R.string.rce_account_forbidden);
        } else if (errorCode.equals(RceErrorCode.USER_SEND_CODE_OVER_FREQUENCY)) {
            return context.getString(R.string.rce_request_frequency);
        } else if (errorCode.equals(RceErrorCode.USER_INVALID_PHONE_NUMBER)) {
            return context.getString(R.string.rce_phone_number_format_error);
        } else if (errorCode.equals(RceErrorCode.USER_VERIFY_CODE_ERROR) ||
                errorCode.equals(RceErrorCode.USER_VERIFY_CODE_OVER_TIME)) {
            return context.getString(R.string.rce_verify_code_invalid);
        } else if (errorCode == RceErrorCode.USER_NAME_INVALID_FORMAT) {
            return context.getString(R.string.rce_register_invalid_name);
        } else if (errorCode.equals(RceErrorCode.NETWORK_ERROR)) {
            return context.getString(R.string.rce_network_error);
        } else if (errorCode.equals(RceErrorCode.USER_ACCOUNT_LOCKED)) {
            return context.getString(R.string.rce_account_locked);
        } else if (errorCode.equals(RceErrorCode.UNKNOWN)) {
            return context.getString(R.string.rce_unknown_error);
        }
        // Reached for every code without a mapping above.
        return null;
    }

}

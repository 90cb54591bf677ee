/*
 * Searches the messages of one conversation by keyword and shows each hit as a row with sender,
 * time and a highlighted snippet. search queries the IM SDK, looks up staff info for the distinct
 * senders, builds MessageSearchResultWrapper items and reports them to searchManager. The view
 * holder then fits and highlights the text. Type, id, title and context are set through setters
 * before use and are shared by searching, row binding and item clicks.
 */
package cn.quataren.npc.rce.search.newSearch;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.reference.ReferenceMessage;
import cn.quataren.npc.rce.searchx.BackStackManager;
import cn.quataren.npc.rce.searchx.common.StyledTextView;
import cn.quataren.npc.rce.searchx.modules.SimpleSearchModule;
import cn.quataren.npc.rce.searchx.viewHolder.BaseResultItemViewHolder;
import cn.quataren.npc.rce.ui.utils.RceDateUtils;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 查找单个会话内消息的搜索 Module
 * @see ConversationMessageSearchModule
 * 点击结果显示会话界面
 * */

public class MessageSearchModule extends SimpleSearchModule<MessageSearchModule.MessageSearchResultWrapper> {

    /**
     * 会话标题
     */
    protected String conversationTitle;

    /**
     * Used for resource strings when building results and for colors, dimensions and dates in
     * rows. The no-arg constructor leaves it null, so setContext must run first.
     */
    private Context context;

    /**
     * 当前会话的 Type
     */
    private Conversation.ConversationType conversationType;

    /**
     * 当前会话的 conversationId
     */
    private String conversationId;

    public MessageSearchModule() {}

    public void setConversationType(Conversation.ConversationType conversationType) {

        this.conversationType = conversationType;
    }

    public void setConversationId(String conversationId) {

        this.conversationId = conversationId;
    }

    public void setContext(Context context) {

        this.context = context;
    }

    public void setConversationTitle(String conversationTitle) {

        this.conversationTitle = conversationTitle;
    }

    @Override
    public String getHint(Context context) {

        return context.getResources().getString(R.string.rce_search);
    }

    @Override
    public void search(final String keyword) {

        // 调用 SDK 接口查找 Message
        IMTask.IMLibApi.searchMessages(conversationType, conversationId, keyword, 0, 0L, new RongIMClient.ResultCallback<List<Message>>() {

            @Override
            public void onSuccess(final List<Message> messages) {

                // Only a non-empty list needs sender lookups. Otherwise the else branch forwards
                // the list as-is, which is null or empty there.
                if(messages != null && messages.isEmpty() != true){

                    // A set removes duplicate senders, so each user id is requested once even if
                    // that user sent many matching messages.
                    Set<String> userIds = new HashSet<>();

                    for(Message msg : messages){

                        userIds.add(msg.getSenderUserId());
                    }

                    ArrayList<String> ids = new ArrayList<>(userIds);

                    UserTask.getInstance().getStaffInfoList(ids, new Callback<List<StaffInfo>>() {

                        @Override
                        public void onSuccess(List<StaffInfo> staffInfos) {

                            // One wrapper is built per message, in the SDK's order, and the staff
                            // list is used only to fill in names and portraits.
                            List<MessageSearchResultWrapper> results = new ArrayList<>();

                            for (Message msg : messages) {

                                MessageSearchResultWrapper result = new MessageSearchResultWrapper();

                                result.sendTime = msg.getSentTime();  //发送时间
                                result.keyword = keyword;

                                // default data
                                result.senderName = msg.getSenderUserId();
                                // The sender id doubles as the name until a matching staff entry
                                // replaces it, so rows still show something when lookup fails or
                                // finds no match.
                                result.senderId = msg.getSenderUserId();

                                // Each supported content type is mapped to searchable display
                                // text. For example, a file message becomes the file prefix string
                                // followed by the file name.
                                if (msg.getContent() instanceof TextMessage) {

                                    TextMessage textMessage = (TextMessage) msg.getContent();
                                    result.messageContent = textMessage.getContent();

                                } else if (msg.getContent() instanceof FileMessage) {

                                    FileMessage fileMessage = (FileMessage) msg.getContent();
                                    StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.append(context.getString(R.string.rce_search_file_prefix)).append(fileMessage.getName());

                                    result.messageContent = stringBuilder.toString();

                                } else if (msg.getContent() instanceof RichContentMessage) {

                                    RichContentMessage richContentMessage = (RichContentMessage) msg.getContent();

                                    StringBuilder stringBuilder = new StringBuilder();
                                    result.messageContent = richContentMessage.getTitle() + " " + richContentMessage.getContent();

                                } else if (msg.getContent() instanceof GroupNoticeMessage) {

                                    GroupNoticeMessage groupNoticeMessage = (GroupNoticeMessage) msg.getContent();
                                    result.messageContent = context.getString(R.string.rce_group_notice) + ":" + groupNoticeMessage.getContent();

                                } else if (msg.getContent() instanceof ReferenceMessage) {

                                    ReferenceMessage message = (ReferenceMessage) msg.getContent();
                                    result.messageContent = message.getEditSendText();

                                } else {

                                    // Unsupported content types get empty text, so binding has a
                                    // non-null string to search for the keyword.
                                    result.messageContent = "";
                                }

                                // Linear scan of the staff list. The first entry whose user id
                                // equals the sender sets the name and portrait, and the loop stops
                                // there.
                                for(StaffInfo info : staffInfos){

                                    if(msg.getSenderUserId().equals(info.getUserId())) {

                                        result.senderName = info.getName();
                                        result.senderPortrait = info.getPortraitUrl();
                                        break;
                                    }
                                }

                                results.add(result);
                            }

                            searchManager.onModuleSearchComplete(MessageSearchModule.this, keyword, results);
                        }

                        @Override
                        public void onFail(RceErrorCode errorCode) {
                            // A failed staff lookup reuses onSuccess with an empty list, so
                            // results are still delivered, showing sender ids as names and no
                            // portraits.
                            onSuccess(new ArrayList<StaffInfo>());
                        }
                    });
                }

                else{

                    searchManager.onModuleSearchComplete(MessageSearchModule.this, keyword, messages);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // An SDK error is reported as an empty result list, so the search still completes.
                searchManager.onModuleSearchComplete(MessageSearchModule.this, keyword, new ArrayList<MessageSearchResultWrapper>());
            }
        });
    }

    @Override
    public String getCategoryName(Context context) {

        return context.getString(R.string.rce_search_conversation_category);
    }

    @Override
    public int getItemViewType(MessageSearchResultWrapper resultItem) {

        // The layout id doubles as the view type, so every message row shares one type and one
        // layout.
        return R.layout.rce_searchx_message_result_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final View itemView) {

        // true asks the base holder to show the detail line, which update fills with the
        // highlighted snippet.
        return new MessageItemViewHolder(itemView, true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, MessageSearchResultWrapper resultItem) {

        ((MessageItemViewHolder) viewHolder).update(resultItem);
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, final MessageSearchResultWrapper resultItem) {

        // Starts the stored conversation and passes the clicked message's send time along with it.
        IMTask.IMKitApi.startConversation(context, this.conversationType, this.conversationId, this.conversationTitle, resultItem.sendTime);
    }

    /**
     * Binds one result row: it sets the portrait, sender name and formatted time, then fits the
     * message text into the available width with the keyword highlighted.
     */
    private class MessageItemViewHolder extends BaseResultItemViewHolder<MessageSearchResultWrapper> {
        private TextView timeTextView;

        public MessageItemViewHolder(View itemView, boolean showDetail) {
            super(itemView, showDetail);
            timeTextView = (TextView) itemView.findViewById(R.id.rce_time);
        }

        @Override
        public void update(MessageSearchResultWrapper resultItem) {

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                    ContextCompat.getColor(context, R.color.rce_search_highlight));

            setUserPortraitUrl(resultItem.senderId, resultItem.senderName, resultItem.senderPortrait, portrait);
            title.setText(resultItem.senderName);
            //格式化发送时间
            String formatDate = RceDateUtils.getConversationListFormatDate(resultItem.sendTime, context);
            timeTextView.setText(formatDate);

            // Case-insensitive search for the keyword. start and end form the highlight range
            // [start, end) in the original text. Example: "Hello World" with "wor" gives start 6
            // and end 9.
            int start = resultItem.messageContent.toLowerCase().indexOf(resultItem.keyword.toLowerCase());
            int end = start + resultItem.keyword.length();

            String subPreDetail = "";
            String subBehind = "";
            // Only when the keyword is not at the very start is the text split. subPreDetail runs
            // up to the keyword's end and subBehind runs from its start. For "hello world"/"wor"
            // that gives "hello wor" and "world". When start is 0 both stay empty and measure zero
            // width.
            if(start >= 1){
                //关键字前面部分
                subPreDetail = resultItem.messageContent.substring(0, resultItem.keyword.length() + start);
                //关键字后面部分
                subBehind = resultItem.messageContent.substring(start, resultItem.messageContent.length());
            }

            //待显示文字的总宽度
            TextPaint txtPaint = detail.getPaint();
            float textLength = txtPaint.measureText(resultItem.messageContent);
            // * 搜索Activity内Item布局中需扣除的宽度
            // * layout、margin、padding在xml中查看宽
            Resources resources = context.getResources();
            // Fixed widths from the item layout are subtracted from the screen width to estimate
            // how wide the detail text can be.
            int spaceToReduce = resources.getDimensionPixelSize(R.dimen.rce_dimen_size_36)
                    + resources.getDimensionPixelSize(R.dimen.rce_dimen_size_14)
                    + resources.getDimensionPixelSize(R.dimen.rce_dimen_size_14)
                    + resources.getDimensionPixelSize(R.dimen.rce_dimen_size_7)
                    + resources.getDimensionPixelSize(R.dimen.rce_dimen_size_14)
                    + resources.getDimensionPixelSize(R.dimen.rce_dimen_size_7);

            int textViewLength = RongUtils.getScreenWidth() - spaceToReduce;

            //待显示的文字宽度大于控件宽度
            int offset=100;
            // The limit used below is the estimated width minus two ellipsis widths and the 100 px
            // offset. Text that fits the full width is shown unchanged.
            if(textLength > textViewLength) {

                //关键字前后都大于最大长度
                if(txtPaint.measureText(subPreDetail) > textViewLength - txtPaint.measureText("...")*2 - offset
                        && txtPaint.measureText(subBehind) > textViewLength - txtPaint.measureText("...")*2 - offset){

                    // With long text on both sides of the keyword, a window of up to 3 characters
                    // on each side is shown between ellipses. For "hello world"/"wor": from is 3,
                    // the window is "lo world", the shown text is "...lo world...", and the
                    // highlight is 6 to 9, which is "wor".
                    int from = Math.max(0, start - 3);
                    String substring = resultItem.messageContent.substring(from, Math.min(resultItem.messageContent.length(), end + 3));

                    String show = "..." + substring + "...";
                    ((StyledTextView) detail).setTextAndStyle(show , start - from + "...".length(),resultItem.keyword.length() + start - from + "...".length());

                }else if(txtPaint.measureText(subPreDetail) <= textViewLength - txtPaint.measureText("...")*2 - offset) {

                    // If everything up to the keyword's end fits, the end is ellipsized, so the
                    // keyword stays visible. A keyword at the start always takes this branch
                    // because the empty prefix measures zero.
                    detail.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    ((StyledTextView) detail).setTextAndStyle(resultItem.messageContent, start , end);

                }else if(txtPaint.measureText(subBehind) <= textViewLength - txtPaint.measureText("...")*2 - offset){

                    // If the part from the keyword onward fits, the start is ellipsized instead,
                    // keeping the keyword and its tail visible.
                    detail.setEllipsize(TextUtils.TruncateAt.valueOf("START"));
                    ((StyledTextView) detail).setTextAndStyle(resultItem.messageContent, start , end);

                }else{

                    ((StyledTextView) detail).setTextAndStyle(resultItem.messageContent, start , end);
                }
            }else{

                ((StyledTextView) detail).setTextAndStyle(resultItem.messageContent, start , end);
            }
        }

        /**
         * An empty or null URL gets a default avatar generated from the name and id, set on the UI
         * thread when ready. Otherwise the URL is loaded directly.
         */
        protected void setUserPortraitUrl(final String userId, final String name, final String portraitUrl, final AsyncImageView portraitView) {
            if(TextUtils.isEmpty(portraitUrl)) {
                DefaultPortraitGenerate.generateDefaultAvatarAsync(name, userId, new DefaultPortraitGenerate.PortraitResultCallback() {
                    @Override
                    public void onPortraitUriOnUiThread(String uri) {
                        portraitView.setAvatar(Uri.parse(uri));
                    }
                });
            } else {
                portraitView.setAvatar(Uri.parse(portraitUrl));
            }
        }
    }

    /**
     * Holds one search hit. Its fields are filled in search and read only by the row holder.
     */
    public static class MessageSearchResultWrapper {

        /**
         * 消息发送时间
         */
        long sendTime;

        /**
         * Kept per item so each row can locate and highlight the keyword without the module's
         * state.
         */
        String keyword;

        /**
         * Never null once search builds the wrapper. It is empty for unsupported content types.
         */
        String messageContent;

        /**
         * 发送者名称
         */
        String senderName;

        /**
         * 发送者头像的 URL
         */
        String senderPortrait;

        /**
         * 发送者 id
         */
        String senderId;
    }
}

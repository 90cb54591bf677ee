/*
 * Searches private and group conversations for a keyword and shows each hit as one result row.
 * search asks the IM library for matching conversations and wraps each one. It fills in names and
 * portraits from the group and staff lookups and waits on a latch for both. It then reports the
 * list to searchManager, or null when nothing matched or the search failed. The view holder shows
 * either the single matched message, highlighted and trimmed to the screen width, or a match
 * count. A click opens the conversation or starts a sub-search of that conversation's messages.
 */
package cn.quataren.npc.rce.searchx.modules;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.search.newSearch.ConversationMessageSearchModule;
import cn.quataren.npc.rce.search.newSearch.MessageSearchModule;
import cn.quataren.npc.rce.searchx.BackStackManager;
import cn.quataren.npc.rce.searchx.SubSearchableModule;
import cn.quataren.npc.rce.searchx.common.StyledTextView;
import cn.quataren.npc.rce.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.message.FileMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class ConversationSearchModule extends SimpleSearchModule<ConversationSearchModule.ConversationSearchResultWrapper> {
    @Override
    public int getPriority() {
        return 600;
    }

    @Override
    public void search(final String keyword) {
        // Only private and group conversations are searched, and only messages with these three
        // object names.
        Conversation.ConversationType[] conversationTypes = new Conversation.ConversationType[] { Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP };
        String[] objectNames = new String[] { "RC:TxtMsg", "RC:ImgTextMsg", "RC:FileMsg" };
        IMTask.IMLibApi.searchConversations(keyword, conversationTypes, objectNames, new RongIMClient.ResultCallback<List<SearchConversationResult>>() {
            @Override
            public void onSuccess(final List<SearchConversationResult> searchConversationResults) {
                // modelList keeps the IM library's order. The two maps index the same wrapper
                // objects by target id so the lookups below can fill them in place. A repeated
                // target id replaces the earlier wrapper in its map.
                final List<ConversationSearchResultWrapper> modelList = new ArrayList<>();
                final Map<String, ConversationSearchResultWrapper> groupMap = new HashMap<>();
                final Map<String, ConversationSearchResultWrapper> privateMap = new HashMap<>();
                for (SearchConversationResult result : searchConversationResults) {
                    ConversationSearchResultWrapper item = new ConversationSearchResultWrapper(keyword, result.getConversation(), result.getMatchCount());
                    if (result.getConversation().getConversationType() == Conversation.ConversationType.GROUP) {
                        groupMap.put(result.getConversation().getTargetId(), item);
                    } else if (result.getConversation().getConversationType() == Conversation.ConversationType.PRIVATE) {
                        privateMap.put(result.getConversation().getTargetId(), item);
                    }
                    modelList.add(item);
                }
                // An empty search result is reported as null rather than as an empty list.
                if (modelList.size() == 0) {
                    searchManager.onModuleSearchComplete(ConversationSearchModule.this, keyword, null);
                } else {
                    // wait for both group and staff info lookups before reporting the results
                    final CountDownLatch countDownLatch = new CountDownLatch(2);
                    // The latch starts at 2, one count per lookup. Each branch counts down exactly
                    // once: immediately when its map is empty, or else in onSuccess or onFail. So
                    // await returns only after both branches finish.
                    if (groupMap.isEmpty()) {
                        countDownLatch.countDown();
                    } else {
                        // Group name, portrait and group type come from the local database. A
                        // failed lookup still counts down, leaving those wrappers without a name.
                        GroupTask.getInstance().getGroupInfosFromDb(new ArrayList<>(groupMap.keySet()), new Callback<List<GroupInfo>>() {
                            @Override
                            public void onSuccess(List<GroupInfo> groupInfos) {
                                for (GroupInfo info : groupInfos) {
                                    // Each returned GroupInfo is matched back to its wrapper by
                                    // group id, which equals the conversation target id.
                                    ConversationSearchResultWrapper model = groupMap.get(info.getId());
                                    model.name = info.getName();
                                    model.portraitUrl = info.getPortraitUrl();
                                    model.groupType = info.getType();
                                }
                                countDownLatch.countDown();
                            }

                            @Override
                            public void onFail(RceErrorCode errorCode) {
                                countDownLatch.countDown();
                            }
                        });
                    }
                    if (privateMap.isEmpty()) {
                        countDownLatch.countDown();
                    } else {
                        // Private conversations get the staff name and portrait only. Their
                        // groupType stays null, which hides the group tag in the view holder.
                        UserTask.getInstance().getStaffInfoList(new ArrayList<>(privateMap.keySet()), new Callback<List<StaffInfo>>() {
                            @Override
                            public void onSuccess(List<StaffInfo> staffInfos) {
                                for (StaffInfo info : staffInfos) {
                                    ConversationSearchResultWrapper model = privateMap.get(info.getUserId());
                                    model.name = info.getName();
                                    model.portraitUrl = info.getPortraitUrl();
                                }
                                countDownLatch.countDown();
                            }

                            @Override
                            public void onFail(RceErrorCode errorCode) {
                                countDownLatch.countDown();
                            }
                        });
                    }
                    try {
                        // Blocks the thread running this callback until both lookups have counted
                        // down.
                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        // After an interrupt the results are still reported below, possibly before
                        // names and portraits were filled in.
                        e.printStackTrace();
                    }
                    searchManager.onModuleSearchComplete(ConversationSearchModule.this, keyword, modelList);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // A failed IM search is reported the same way as no results.
                searchManager.onModuleSearchComplete(ConversationSearchModule.this, keyword, null);
            }
        });
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_conversation_category);
    }

    @Override
    public int getItemViewType(ConversationSearchResultWrapper resultItem) {
        return R.layout.rce_searchx_conversation_result_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {
        return new ConversationItemViewHolder(itemView, true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, ConversationSearchResultWrapper resultItem) {
        ((ConversationItemViewHolder) viewHolder).update(resultItem);
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, ConversationSearchResultWrapper resultItem) {
        // With exactly one match, the conversation opens at the sent time taken from the
        // conversation. Otherwise a ConversationMessageSearchModule lists that conversation's
        // matching messages.
        if (resultItem.matchCount == 1) {
            IMTask.IMKitApi.startConversation(context, Conversation.ConversationType.setValue(resultItem.type), resultItem.id, resultItem.name,
                    resultItem.msgSentTime);
        } else {
            SubSearchableModule<MessageSearchModule.MessageSearchResultWrapper> subSearchableModule = new ConversationMessageSearchModule(context,
                    resultItem.conversation.getConversationType(), resultItem.conversation.getTargetId(), resultItem.conversation.getConversationTitle());
            // onInit hands the sub-module the shared searchManager and context before
            // startSubSearch reruns the original keyword inside it.
            subSearchableModule.onInit(searchManager, context);
            searchManager.startSubSearch(this, subSearchableModule, resultItem.searchStr);
        }
    }

    private static class ConversationItemViewHolder extends BaseResultItemViewHolder<ConversationSearchResultWrapper> {
        private TextView groupTypeTextView;
        /**
         * Target id of the conversation this holder currently shows. The async group portrait
         * callback compares against it, so a recycled holder never receives another group's
         * portrait.
         */
        private String boundTargetId;

        public ConversationItemViewHolder(View itemView, boolean showDetail) {
            super(itemView, showDetail);
            groupTypeTextView = itemView.findViewById(R.id.iv_group_type);
        }

        @Override
        public void update(ConversationSearchResultWrapper resultItem) {
            setConversationPortraitUrl(resultItem.id, resultItem.name, resultItem.portraitUrl, resultItem.type, portrait);
            GroupInfo.GroupType groupType = resultItem.groupType;
            // The tag shows only for a non-null type other than CUSTOM. Private rows have a null
            // type and so hide it.
            if (groupType != null && !groupType.equals(GroupInfo.GroupType.CUSTOM)) {
                groupTypeTextView.setVisibility(View.VISIBLE);
                if (groupType.equals(GroupInfo.GroupType.DEPARTMENT)) {
                    groupTypeTextView.setText(R.string.rce_group_tag_department);
                } else if (groupType.equals(GroupInfo.GroupType.COMPANY)) {
                    groupTypeTextView.setText(R.string.rce_group_tag_company);
                } else if (groupType.equals(GroupInfo.GroupType.ALL)) {
                    groupTypeTextView.setText(R.string.rce_group_tag_all);
                }
            } else {
                groupTypeTextView.setVisibility(View.GONE);
            }
            title.setText(resultItem.name);
            if (resultItem.matchCount == 1) {
                // start is the first case-insensitive position of the keyword in matchStr and end
                // is the position just after it. With no match, start is -1.
                int start = resultItem.matchStr.toLowerCase().indexOf(resultItem.searchStr.toLowerCase());
                int end = start+resultItem.searchStr.length();
                String subPreDetail = "";
                String subBehind = "";
                // subPreDetail is the text up to and including the keyword; subBehind is the
                // keyword and everything after it. For example, "see the report now" with keyword
                // "report" gives start 8, end 14, subPreDetail "see the report" and subBehind
                // "report now". Both stay empty when the keyword is absent.
                if (start >= 0) {
                    subPreDetail = resultItem.matchStr.substring(0, resultItem.searchStr.length() + start);
                    subBehind = resultItem.matchStr.substring(start, resultItem.matchStr.length());
                }
                TextPaint txtPaint = detail.getPaint();
                float textLength = txtPaint.measureText(resultItem.matchStr);
                Resources resources = RongContext.getInstance().getResources();
                // Six dimension resources are summed and subtracted from the screen width. The
                // result, textViewLength, is the pixel width the detail text is measured against.
                int spaceToReduce = resources.getDimensionPixelSize(R.dimen.rce_dimen_size_36)
                        + resources.getDimensionPixelSize(R.dimen.rce_dimen_size_14)
                        + resources.getDimensionPixelSize(R.dimen.rce_dimen_size_14)
                        + resources.getDimensionPixelSize(R.dimen.rce_dimen_size_7)
                        + resources.getDimensionPixelSize(R.dimen.rce_dimen_size_14)
                        + resources.getDimensionPixelSize(R.dimen.rce_dimen_size_7);
                int textViewLength = getScreenWidth() - spaceToReduce;
                // Cutting at the start keeps the keyword and the text after it visible.
                if (textLength > textViewLength && txtPaint.measureText(subBehind) < textViewLength) {//大于textview长度且后面的字符串长度小于textview长度则开始省略start
                    detail.setEllipsize(TextUtils.TruncateAt.valueOf("START"));
                    ((StyledTextView) detail).setTextAndStyle(resultItem.matchStr, start, end);
                } else if(txtPaint.measureText(subPreDetail.toString()) > (textViewLength-txtPaint.measureText("..."))
                        && txtPaint.measureText(subBehind.toString()) > (textViewLength-txtPaint.measureText("..."))){
                    //如果前部分和后部分长度都大于textview长度，则从start往前切取最多11个字符char
                    int startTmp = Math.max(0, start-11);
                    // Keeps at most 11 characters before the keyword, fewer near the beginning
                    // because startTmp is clamped to 0. For example, a keyword at index 40 gives
                    // startTmp 29, and the keyword normally lands at index 14 of str.
                    String tmp = resultItem.matchStr.substring(startTmp, start);
                    String str = "..." + tmp + subBehind;
                    // Highlight bounds are recomputed because the keyword has moved within the new
                    // string.
                    int newStart = str.toLowerCase().indexOf(resultItem.searchStr.toLowerCase());
                    int newEnd = newStart+resultItem.searchStr.length();
                    detail.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    ((StyledTextView) detail).setTextAndStyle(str, newStart, newEnd);
                } else{//加省略号
                    // All remaining cases, including no keyword match, show the whole text cut at
                    // the end. A start of -1 makes StyledTextView skip the highlight.
                    detail.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    ((StyledTextView) detail).setTextAndStyle(resultItem.matchStr, start, end);
                }
            } else {
                // Several matching messages are summarized as the count formatted into
                // search_item_chat_records.
                detail.setText(RongContext.getInstance().getString(R.string.search_item_chat_records, resultItem.matchCount));
            }
        }

        protected void setConversationPortraitUrl(String targetId, String title, String portraitUrl, int conversationType, final AsyncImageView portraitView) {
            boundTargetId = targetId;
            // Group conversations take the group portrait path; every other type takes the user
            // path.
            if (conversationType == Conversation.ConversationType.GROUP.getValue()) {
                setGroupPortraitUrl(targetId, portraitUrl, portraitView);
            } else {
                setUserPortraitUrl(targetId, title, portraitUrl, portraitView);
            }
        }

        protected void setUserPortraitUrl(String userId, String name, String portraitUrl, AsyncImageView portraitView) {
            // With no portrait URL, a default avatar is generated from the name and user id and
            // applied on the UI thread.
            if (TextUtils.isEmpty(portraitUrl)) {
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

        protected void setGroupPortraitUrl(String groupId, String portraitUrl, final AsyncImageView portraitView) {
            // When no stored group portrait exists for the URL, one is generated. It is applied
            // only if the holder is still bound to that group.
            if (!GroupTask.getInstance().isGroupPortraitExist(portraitUrl)) {
                GroupTask.getInstance().generateAndRefreshGroupPortrait(groupId, new SimpleResultCallback<Uri>() {
                    @Override
                    public void onSuccessOnUiThread(Uri data) {
                        if (TextUtils.equals(groupId, boundTargetId)) {
                            portraitView.setAvatar(data);
                        }
                    }
                });
            } else {
                portraitView.setAvatar(Uri.parse(portraitUrl));
            }
        }

        protected int getScreenWidth() {
            return RongContext.getInstance().getResources().getDisplayMetrics().widthPixels;
        }
    }

    /**
     * Row model for one conversation hit. The constructor fills id, type, keyword, count, sent
     * time and matched text; search fills name, portraitUrl and groupType afterwards.
     */
    public static class ConversationSearchResultWrapper {
        public Conversation conversation;
        public String id;
        public String name;
        public int type;
        public String portraitUrl;
        public String searchStr;
        public String matchStr;
        public int matchCount;
        public long msgSentTime;
        public GroupInfo.GroupType groupType;

        public ConversationSearchResultWrapper(String keyword, Conversation conversation, int matchCount) {
            this.id = conversation.getTargetId();
            this.conversation = conversation;
            this.matchCount = matchCount;
            this.searchStr = keyword;
            // The conversation type is kept as an int. onItemClick converts it back with setValue,
            // and the view holder compares it with GROUP's value.
            this.type = conversation.getConversationType().getValue();
            this.msgSentTime = conversation.getSentTime();

            // matchStr comes from the latest message: text content as is, a file name behind a
            // file prefix, or title plus content behind a rich-content prefix. For any other
            // message type it stays null.
            MessageContent messageContent = conversation.getLatestMessage();
            if (messageContent instanceof TextMessage) {
                TextMessage msg = (TextMessage) messageContent;
                this.matchStr =msg.getContent();
            } else if(messageContent instanceof FileMessage){
                FileMessage msg = (FileMessage)messageContent;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(RongContext.getInstance().getString(R.string.rce_search_file_prefix)).append(msg.getName());
                this.matchStr = stringBuilder.toString();
            }else if(messageContent instanceof RichContentMessage){
				RichContentMessage richContentMessage = (RichContentMessage) messageContent;
				// Title and content are joined with one space before the prefix is added. For
				// example, "Plan" and "Q3" become the prefix followed by "Plan Q3".
				this.matchStr = richContentMessage.getTitle() + " " + richContentMessage.getContent();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(RongContext.getInstance().getString(R.string.rce_search_rich_content_prefix)).append(matchStr);
                this.matchStr = stringBuilder.toString();
            }
        }
    }
}

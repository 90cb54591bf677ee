/*
 * Lists the file messages of one conversation and opens a preview for the tapped one. onCreate
 * reads the conversation from the intent, fetches up to DEFAULT_FILE_COUNT file messages, collects
 * the distinct sender IDs and requests their staff records. The success and failure paths of that
 * lookup both end in setListAdapterData, which drops canceled sends, attaches a sender name and
 * hands the rows to FileListAdapter. The adapter formats each row's sender, date and size, picks
 * an icon from the file type and starts RceFilePreviewActivity on click.
 */
package cn.quataren.npc.rce.ui.file;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imkit.utils.TimeUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.util.ArrayList;
import java.util.List;

public class FileListActivity extends BaseActivity {

    /**
     * Conversation identity from the launching intent; getView also reads both to resolve group
     * display names.
     */
    private String targetId;
    private Conversation.ConversationType conversationType;
    private LinearLayout linearFileEmptyLayout;
    private static final int DEFAULT_FILE_COUNT = 100;

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        actionBar.setOptionVisible(View.GONE);
        actionBar.setTitle(getResources().getString(R.string.rce_file));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_file_list);

        Intent intent = getIntent();
        targetId = intent.getStringExtra(Const.TARGET_ID);
        // A missing extra falls back to 0 before conversion by setValue.
        conversationType = Conversation.ConversationType.setValue(intent.getIntExtra(Const.CONVERSATION_TYPE, 0));

        ListView fileListView = (ListView) findViewById(R.id.fileList);
        this.linearFileEmptyLayout = (LinearLayout) findViewById(R.id.rce_conversation_file_empty_layout);

        // The adapter is attached empty and filled later from async callbacks, so the list stays
        // blank until the history and staff lookups finish.
        final FileListAdapter fileListAdapter = new FileListAdapter();
        fileListView.setAdapter(fileListAdapter);
        // Only messages of the "RC:FileMsg" type are requested, which getView relies on when it
        // casts each message's content to FileMessage.
        IMTask.IMLibApi.getHistoryMessages(conversationType, targetId, "RC:FileMsg", -1, DEFAULT_FILE_COUNT, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(final List<Message> messages) {
                if (messages != null && messages.size() > 0) {
                    // Distinct sender IDs in first-seen order, so each user is requested once; for
                    // example, senders A, B, A give [A, B].
                    List<String> senderUserId = new ArrayList<>();
                    for (Message message : messages) {
                        if (!senderUserId.contains(message.getSenderUserId())) {
                            senderUserId.add(message.getSenderUserId());
                        }
                    }

                    SimpleResultCallback<List<StaffInfo>> resultCallback = new SimpleResultCallback<List<StaffInfo>>() {

                        @Override
                        public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                            setListAdapterData(messages, staffInfos, fileListAdapter);
                        }

                        @Override
                        public void onFailOnUiThread(RceErrorCode errorCode) {
                            // On a failed lookup the rows are still built, with a null staff list,
                            // so every name falls back to the raw sender ID.
                            super.onFailOnUiThread(errorCode);
                            setListAdapterData(messages, null, fileListAdapter);
                        }
                    };
                    UserTask.getInstance().getStaffInfoList(senderUserId, resultCallback);
                } else {
                    // A null or empty history shows the empty-state layout and leaves the adapter
                    // untouched.
                    FileListActivity.this.linearFileEmptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // A history error is only logged; neither the list nor the empty layout changes.
                RceLog.e(FileListActivity.this.TAG, "getFileMessage Error : " + e);
            }
        });
    }

    /**
     * Builds one row per message in the order received. It touches views and notifies the adapter,
     * so it runs from the staff callbacks' OnUiThread variants.
     */
    private void setListAdapterData(List<Message> messages, List<StaffInfo> staffInfos, FileListAdapter fileListAdapter) {
        List<ItemData> itemDataList = new ArrayList<>();
        for (Message message : messages) {
            // Canceled sends are skipped, so a history made only of canceled files still ends with
            // the empty layout shown below.
            if (message.getSentStatus() == Message.SentStatus.CANCELED) {
                continue;
            }
            ItemData itemData = new ItemData();
            itemData.message = message;
            StaffInfo staffInfo = getStaffInfo(staffInfos, message.getSenderUserId());
            // The sender ID stands in for the name when no matching staff record exists.
            itemData.senderName = staffInfo != null ? staffInfo.getName() : message.getSenderUserId();
            itemData.senderId = message.getSenderUserId();
            itemDataList.add(itemData);
        }
        // The empty layout is only ever made visible in this class and is never hidden again.
        if (itemDataList.size() == 0) {
            this.linearFileEmptyLayout.setVisibility(View.VISIBLE);
        }
        // setFileData appends, so a second call would add rows after the existing ones rather than
        // replace them.
        fileListAdapter.setFileData(itemDataList);
        fileListAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search by user ID; a null list or no match returns null. sendUserId must be non-null
     * because equals is called on it.
     */
    private StaffInfo getStaffInfo(List<StaffInfo> staffInfos, String sendUserId) {
        if (staffInfos != null) {
            for (StaffInfo staffInfo : staffInfos) {
                if (sendUserId.equals(staffInfo.getUserId())) {
                    return staffInfo;
                }
            }
        }
        return null;
    }

    /**
     * Picks the largest unit the size reaches, in steps of 1024: 500 gives "500 B", 1536 gives
     * 1536/1024 = "1.50 KB", and 3145728 gives "3.00 MB".
     */
    private String convertFileSize(long sizeBytes) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;

        if (sizeBytes < kb) {
            return String.format("%d B", (int) sizeBytes);
        } else if (sizeBytes < mb) {
            return String.format("%.2f KB", (float) sizeBytes / kb);
        } else if (sizeBytes < gb) {
            return String.format("%.2f MB", (float) sizeBytes / mb);
        } else {
            return String.format("%.2f G", (float) sizeBytes / gb);
        }
    }

    /**
     * Only the format string is read, matched against the message's file type in getView.
     */
    private enum FileFormat {
        WORD(0, "doc"), TXT(1, "txt"), MP3(2, "mp3"), EXCEL(3, "xlsx"), PDF(4, "pdf"), OTHER(5, "");
        private String format;
        private int value;

        FileFormat(int value, String format) {
            this.value = value;
            this.format = format;
        }
    }

    private static class ViewHolder {
        ImageView itemIcon;
        TextView itemTitle;
        TextView itemDetail;
    }

    private static class ItemData {
        Message message;
        String senderName;
        String senderId;
    }

    /**
     * Holds the row data; getView also reads the outer targetId and conversationType.
     */
    private class FileListAdapter extends BaseAdapter {
        List<ItemData> fileData = new ArrayList<>();

        public void setFileData(List<ItemData> fileData) {
            this.fileData.addAll(fileData);
        }

        @Override
        public int getCount() {
            return fileData.size();
        }

        @Override
        public Object getItem(int position) {
            return fileData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New row views are inflated once and their child views cached in a ViewHolder tag;
            // recycled views reuse that tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rce_file_list_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.itemIcon = (ImageView) convertView.findViewById(R.id.rce_portrait);
                viewHolder.itemTitle = (TextView) convertView.findViewById(R.id.rce_title);
                viewHolder.itemDetail = (TextView) convertView.findViewById(R.id.rce_detail);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            final ItemData itemData = fileData.get(position);
            final Message message = itemData.message;
            final FileMessage fileMessage = (FileMessage) message.getContent();

            String date = TimeUtils.formatData(message.getSentTime());
            String fileSize = convertFileSize(fileMessage.getSize());
            String senderName = itemData.senderName;

            // In group chats the group display-name lookup gets the target group, the sender ID
            // and the already resolved name.
            if (conversationType == Conversation.ConversationType.GROUP) {
                senderName = GroupTask.getInstance().getDisplayName(targetId, itemData.senderId, senderName);
            }

            String detailInfo = String.format("%s %s %s", senderName, date, fileSize);

            String fileName = fileMessage.getName();
            String fileFormat = fileMessage.getType();

            viewHolder.itemTitle.setText(fileName);
            viewHolder.itemDetail.setText(detailInfo);

            // Type tests run in order. An empty type gives the generic icon, and a type starting
            // with "doc" (so "docx" too) gives the Word icon. mp3, xlsx and pdf need an exact
            // lower-case match. Anything else, for example "xls", falls to an icon chosen from the
            // file name.
            if (TextUtils.isEmpty(fileFormat)) {
                viewHolder.itemIcon.setImageResource(R.drawable.rce_ic_file);
            } else if (fileFormat.toLowerCase().startsWith(FileFormat.WORD.format)) {
                viewHolder.itemIcon.setImageResource(R.drawable.rce_ic_word);
            } else if (fileFormat.toLowerCase().equals(FileFormat.MP3.format)) {
                viewHolder.itemIcon.setImageResource(R.drawable.rce_ic_music);
            } else if (fileFormat.toLowerCase().equals(FileFormat.EXCEL.format)) {
                viewHolder.itemIcon.setImageResource(R.drawable.rce_ic_excel);
            } else if (fileFormat.toLowerCase().equals(FileFormat.PDF.format)) {
                viewHolder.itemIcon.setImageResource(R.drawable.rce_ic_pdf);
            } else if (!TextUtils.isEmpty(fileName)) {
                viewHolder.itemIcon.setImageResource(FileTypeUtils.fileTypeImageId(fileMessage.getName()));
            }

            // A fresh listener is set on every bind, so a recycled view opens the message of its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FileListActivity.this, RceFilePreviewActivity.class);
                    intent.putExtra(Const.MESSAGE, message);
                    intent.putExtra(Const.FILE_MESSAGE, fileMessage);
                    FileListActivity.this.startActivity(intent);
                }
            });
            return convertView;
        }
    }
}

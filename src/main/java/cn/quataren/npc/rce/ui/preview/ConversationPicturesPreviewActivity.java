/*
 * Shows the images and short videos of one conversation in a four-column grid and opens the pager
 * viewer for a tapped cell. onCreate resolves the conversation from the passed message or from the
 * two extras, builds the grid and an empty-state label, then starts loadMessages from the current
 * time. loadMessages asks RongIMClient for pages of history filtered to two object names, prepends
 * each page in time order and keeps paging backwards until a short page or an error. mMessages is
 * shared by the adapter and the click handler, so grid positions index it directly.
 */
package cn.quataren.npc.rce.ui.preview;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.ui.BaseActivity;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 一个会话里的全部图片和小视频，按时间排成网格；点一格进入全屏浏览。
 * 会话由 "target_id" 和 "conversation_type"（类型的 int 值）给出，或由 Const.MESSAGE 里的消息给出。
 */
public class ConversationPicturesPreviewActivity extends BaseActivity {

    /**
     * Size of each history request; a page with at least this many messages triggers another
     * request.
     */
    private static final int PAGE_SIZE = 50;
    private static final int COLUMNS = 4;

    /**
     * Ordered from oldest to newest; the grid and the click handler both index it by position.
     */
    private final ArrayList<Message> mMessages = new ArrayList<>();
    private final ArrayList<String> mObjectNames = new ArrayList<>();
    private PicturesAdapter mAdapter;
    private TextView mEmptyView;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Message message = getIntent().getParcelableExtra(Const.MESSAGE);
        if (message != null) {
            mConversationType = message.getConversationType();
            mTargetId = message.getTargetId();
        } else {
            // Without a message the type comes from an int extra, which defaults to 0 when
            // missing.
            mConversationType = Conversation.ConversationType.setValue(getIntent().getIntExtra("conversation_type", 0));
            mTargetId = getIntent().getStringExtra("target_id");
        }
        // Only these two object names are requested; the adapter shows ImageMessage content as a
        // thumbnail and anything else with the video label.
        mObjectNames.add("RC:ImgMsg");
        mObjectNames.add("RC:SightMsg");

        FrameLayout root = new FrameLayout(this);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GridView gridView = new GridView(this);
        gridView.setNumColumns(COLUMNS);
        gridView.setHorizontalSpacing(4);
        gridView.setVerticalSpacing(4);
        mAdapter = new PicturesAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ConversationPicturesPreviewActivity.this, ConversationPicturesPagerActivity.class);
                // The tapped message and this class's simple name are passed to the pager.
                intent.putExtra(Const.MESSAGE, mMessages.get(position));
                intent.putExtra(ConversationPicturesPagerActivity.START_FROM, ConversationPicturesPreviewActivity.class.getSimpleName());
                startActivity(intent);
            }
        });
        root.addView(gridView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyView = new TextView(this);
        mEmptyView.setText("暂无图片和视频");
        mEmptyView.setVisibility(View.GONE);
        root.addView(mEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        // Without a target id or type nothing is loaded and the empty label shows at once.
        if (mTargetId != null && mConversationType != null) {
            // Starting from the current time fetches the newest messages first.
            loadMessages(System.currentTimeMillis());
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateActionBar(BaseActivity.ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle("图片及视频");
        actionBar.setOptionVisible(View.GONE);
    }

    /**
     * 从 sentTime 往前取一页，直到取完；列表按发送时间从早到晚排列。
     */
    private void loadMessages(long sentTime) {
        RongIMClient.getInstance().getHistoryMessages(mConversationType, mTargetId, mObjectNames, sentTime, PAGE_SIZE,
                RongCommonDefine.GetMessageDirection.FRONT, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (messages != null && !messages.isEmpty()) {
                            List<Message> page = new ArrayList<>(messages);
                            // Each page is sorted by sent time, earliest first, before it is
                            // added.
                            Collections.sort(page, new Comparator<Message>() {
                                @Override
                                public int compare(Message a, Message b) {
                                    return Long.compare(a.getSentTime(), b.getSentTime());
                                }
                            });
                            // Older pages arrive later and are inserted at the front, so the whole
                            // list stays in time order; the grid refreshes after each page.
                            mMessages.addAll(0, page);
                            mAdapter.notifyDataSetChanged();
                            // A full page means more may exist, so the next request starts from
                            // this page's earliest time; 120 matching messages give pages of 50,
                            // 50 and 20, and the short third page ends the loop.
                            if (messages.size() >= PAGE_SIZE) {
                                loadMessages(page.get(0).getSentTime());
                                return;
                            }
                        }
                        // Reached on a short or empty page: the label shows only if no message was
                        // loaded in total.
                        mEmptyView.setVisibility(mMessages.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        // An error ends the paging and keeps whatever pages were already added.
                        mEmptyView.setVisibility(mMessages.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    private class PicturesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                // The cell height is a quarter of the grid width, so a 1080px grid gives 270px;
                // before the grid is measured its width is 0 and 200 pixels is used.
                int size = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS : 200;
                cell = new FrameLayout(ConversationPicturesPreviewActivity.this);
                cell.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                cell.setBackgroundColor(Color.DKGRAY);
                ImageView imageView = new ImageView(ConversationPicturesPreviewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView label = new TextView(ConversationPicturesPreviewActivity.this);
                label.setTextColor(Color.WHITE);
                label.setText("视频");
                cell.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            // The image is the first child and the label the second, in the order added above;
            // recycled cells keep that order.
            ImageView imageView = (ImageView) cell.getChildAt(0);
            TextView label = (TextView) cell.getChildAt(1);
            Message message = mMessages.get(position);
            if (message.getContent() instanceof ImageMessage) {
                ImageMessage imageMessage = (ImageMessage) message.getContent();
                label.setVisibility(View.GONE);
                // Without a thumbnail uri the image is cleared so a recycled cell does not keep an
                // old picture.
                if (imageMessage.getThumUri() != null) {
                    ImageLoader.getInstance().displayImage(imageMessage.getThumUri().toString(), imageView);
                } else {
                    imageView.setImageDrawable(null);
                }
            } else {
                // Non-image messages show the video label over an empty cell.
                label.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(null);
            }
            return cell;
        }
    }
}

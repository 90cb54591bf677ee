/*
 * Builds the pages of a full-screen viewer over a list of messages. Each page is a black
 * FrameLayout holding either a VideoView with a status label and a close label for sight messages,
 * or an ImageView for everything else. instantiateItem creates the page, stores its ViewHolder in
 * mHolders under its position and starts loading. destroyItem stops any video and drops that
 * holder, so getViewHolder, onPause, onResume and stopPlay only reach pages the pager currently
 * keeps alive. Clicks, long clicks and the close label are forwarded to the listener set through
 * setPagerItemClickListener.
 */
package cn.quataren.npc.rce.ui.preview.adapters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.quataren.npc.rce.ui.utils.Utils;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.sight.message.SightMessage;

import java.util.ArrayList;

/**
 * 全屏浏览的每一页：图片消息显示缩略图或原图，小视频消息下载后播放。
 * 空位（null）显示为空白页。
 */
public class ImageViewPagerAdapter extends PagerAdapter {

    /**
     * Callbacks from the pages; every call is skipped while no listener is set.
     */
    public interface OnViewPagerChangedListener {
        /** 点了视频页的关闭按钮。 */
        void onPlayerCloseClicked();

        /**
         * Receives the ImageView on image pages and the whole FrameLayout on video pages.
         */
        void onItemClick(View view);

        /**
         * Only sent for positions whose message is not null, so blank pages never report long
         * clicks.
         */
        void onItemLongClick(View view, int position);
    }

    /**
     * Views of one page. videoView, statusText and closeButton are set only on video pages, and
     * imageView only on the others, so each user checks for null.
     */
    public static class ViewHolder {
        public FrameLayout layout;
        public ImageView imageView;
        public VideoView videoView;
        public TextView statusText;
        public TextView closeButton;
    }

    private final Context mContext;
    private final ArrayList<Message> mData;
    /**
     * Holders of the live pages, keyed by pager position; filled in instantiateItem and emptied in
     * destroyItem.
     */
    private final SparseArray<ViewHolder> mHolders = new SparseArray<>();
    private OnViewPagerChangedListener mListener;

    public ImageViewPagerAdapter(Context context, ArrayList<Message> data, int startPosition) {
        mContext = context;
        mData = data;
    }

    public void setPagerItemClickListener(OnViewPagerChangedListener listener) {
        mListener = listener;
    }

    public ViewHolder getViewHolder(int position) {
        return mHolders.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages; null entries inside the list still count as blank
        // pages.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's FrameLayout itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ViewHolder holder = new ViewHolder();
        holder.layout = new FrameLayout(mContext);
        holder.layout.setBackgroundColor(Color.BLACK);
        // A null entry falls to the image branch, where divideLoadImage returns early and leaves a
        // black, empty page.
        Message message = mData.get(position);
        if (message != null && message.getContent() instanceof SightMessage) {
            holder.videoView = new VideoView(mContext);
            holder.layout.addView(holder.videoView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            holder.statusText = new TextView(mContext);
            holder.statusText.setTextColor(Color.WHITE);
            holder.layout.addView(holder.statusText, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            holder.closeButton = new TextView(mContext);
            holder.closeButton.setTextColor(Color.WHITE);
            // Padding is in pixels and enlarges the touch area of the close label.
            holder.closeButton.setPadding(32, 32, 32, 32);
            holder.closeButton.setText("关闭");
            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onPlayerCloseClicked();
                    }
                }
            });
            holder.layout.addView(holder.closeButton, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
            // Plays at once if the file is on disk, otherwise downloads first; the page is already
            // built, so the status text can update while it is attached.
            loadSight(holder, message);
        } else {
            holder.imageView = new ImageView(mContext);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.layout.addView(holder.imageView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The first load always passes false, so a thumbnail is shown unless the original is
            // already local or cached; callers can later pass true with the holder from
            // getViewHolder to swap in the original.
            divideLoadImage(holder, position, false);
        }
        // Image pages take clicks on the ImageView; video pages take them on the whole layout.
        View target = holder.imageView != null ? holder.imageView : holder.layout;
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v);
                }
            }
        });
        target.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Re-reads the list at long-click time instead of using the message captured at
                // creation.
                if (mListener != null && mData.get(position) != null) {
                    mListener.onItemLongClick(v, position);
                }
                // Consumes the long press in every case, so no click follows it.
                return true;
            }
        });
        container.addView(holder.layout);
        // Overwrites any holder still stored for this position.
        mHolders.put(position, holder);
        return holder.layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Stops playback before the view is removed, so a video on a page that scrolled away does
        // not keep playing.
        ViewHolder holder = mHolders.get(position);
        if (holder != null && holder.videoView != null) {
            holder.videoView.stopPlayback();
        }
        mHolders.remove(position);
        container.removeView((View) object);
    }

    /**
     * 显示图片：isOriginal 为 true 或原图已在本地（缓存）时显示原图（本地优先），否则显示缩略图。
     */
    public void divideLoadImage(ViewHolder holder, int position, boolean isOriginal) {
        // mData.get runs before the null checks, so position must be inside the list even when
        // holder is null.
        Message message = mData.get(position);
        if (holder == null || holder.imageView == null || message == null
                || !(message.getContent() instanceof ImageMessage)) {
            return;
        }
        ImageMessage imageMessage = (ImageMessage) message.getContent();
        Uri uri;
        // Example: with isOriginal false, no local file and no disk-cache entry, isShowImageThumb
        // is true and the thumbnail URI is used. Passing true, or having the local file or a
        // cached copy, picks the local URI if present, else the remote one.
        if (isOriginal || !Utils.isShowImageThumb(message)) {
            uri = imageMessage.getLocalUri() != null ? imageMessage.getLocalUri() : imageMessage.getRemoteUri();
        } else {
            uri = imageMessage.getThumUri();
        }
        // When the chosen original has neither a local nor a remote URI, the thumbnail is used
        // instead; if that is null too, nothing is displayed.
        if (uri == null) {
            uri = imageMessage.getThumUri();
        }
        if (uri != null) {
            ImageLoader.getInstance().displayImage(uri.toString(), holder.imageView);
        }
    }

    /** 小视频已在本地则直接播放，否则先下载。 */
    private void loadSight(final ViewHolder holder, Message message) {
        // The cast relies on instantiateItem calling this only for SightMessage content.
        SightMessage sightMessage = (SightMessage) message.getContent();
        if (Utils.isSightDownloaded(sightMessage)) {
            play(holder, sightMessage);
            return;
        }
        holder.statusText.setText("加载中…");
        // Every callback writes to this page's holder; progress is shown as a bare percentage such
        // as 42%.
        RongIM.getInstance().downloadMediaMessage(message, new IRongCallback.IDownloadMediaMessageCallback() {
            @Override
            public void onSuccess(Message downloaded) {
                // Plays from the content of the message handed back by the download, not the one
                // passed in.
                play(holder, (SightMessage) downloaded.getContent());
            }

            @Override
            public void onProgress(Message msg, int progress) {
                holder.statusText.setText(progress + "%");
            }

            @Override
            public void onError(Message msg, RongIMClient.ErrorCode code) {
                holder.statusText.setText("视频加载失败");
            }

            @Override
            public void onCanceled(Message msg) {
                // Cancellation clears the label and leaves the page without video.
                holder.statusText.setText("");
            }
        });
    }

    private void play(ViewHolder holder, SightMessage sightMessage) {
        // Clears any loading or progress text before handing the local path to the VideoView.
        holder.statusText.setText("");
        holder.videoView.setVideoURI(sightMessage.getLocalPath());
        holder.videoView.start();
    }

    public void onPause(int position) {
        // Pauses only a video page at this position that is playing; image pages and positions
        // without a live holder are ignored.
        ViewHolder holder = mHolders.get(position);
        if (holder != null && holder.videoView != null && holder.videoView.isPlaying()) {
            holder.videoView.pause();
        }
    }

    public void onResume(int position) {
        // Starts the video page at this position when it is not playing; image pages and positions
        // without a live holder are ignored.
        ViewHolder holder = mHolders.get(position);
        if (holder != null && holder.videoView != null && !holder.videoView.isPlaying()) {
            holder.videoView.start();
        }
    }

    public void stopPlay(int position) {
        // Unlike onPause this ends playback; the holder stays in mHolders until destroyItem.
        ViewHolder holder = mHolders.get(position);
        if (holder != null && holder.videoView != null) {
            holder.videoView.stopPlayback();
        }
    }
}

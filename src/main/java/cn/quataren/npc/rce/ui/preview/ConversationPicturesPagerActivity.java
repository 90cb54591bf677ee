/*
 * Shows a swipeable full-screen pager of the image and short-video (sight) messages in one
 * conversation, opening on the message passed in the intent. Unless a subclass supplies its own
 * list through onResolveData, a 10000-slot list of nulls is built with the opening message at
 * index 5000. Two cursors then write older and newer history pages outward from that slot whenever
 * the user reaches either filled edge. The pager adapter is created only once the first left and
 * first right history responses have both arrived. A long press offers save and forward, plus
 * acting on the QR code if the image decodes as one. The toolbar buttons save the current image,
 * load its original version, or switch to ConversationPicturesPreviewActivity.
 */
package cn.quataren.npc.rce.ui.preview;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.qrcode.QRCodeResultActivity;
import cn.quataren.npc.rce.qrcode.qrcodemanager.QRCodeManager;
import cn.quataren.npc.rce.ui.BaseNoActionbarActivity;
import cn.quataren.npc.rce.ui.RceWebActivity;
import cn.quataren.npc.rce.ui.group.JoinGroupStatusActivity;
import cn.quataren.npc.rce.ui.preview.adapters.ImageViewPagerAdapter;
import cn.quataren.npc.rce.ui.utils.Utils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupSingleMemberInfo;

import com.google.zxing.Result;

import io.rong.common.FileUtils;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.listener.ImageLoadingListener;
import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.utils.SystemUtils;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.sight.message.SightMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the toolbar buttons and as its own page listener. Page
 * changes drive both the cursor-based loading and the button visibility.
 */
public class ConversationPicturesPagerActivity extends BaseNoActionbarActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
    private static final String TAG = "ConversationPicturesPagerActivity";
    /**
     * Intent extra key. When its value equals the simple name of
     * ConversationPicturesPreviewActivity, the more button is hidden; otherwise the button stays
     * visible, including when the extra is absent.
     */
    public static final String START_FROM = "startFrom";

    private ControlDragViewPager mViewPager;
    /** 起点的下标*/
    private int mStartPosition;
    /**
     * True when onResolveData supplied the list. Pager positions then equal list indexes starting
     * at 0 instead of being offset from slot 5000.
     */
    private boolean isCustom;

    /**数据的集合*/
    private ArrayList<Message> mData;
    private int left_cursor = INIT_START_POSITION_LEFT;             //往左加载的mData的游标值
    private int right_cursor = INIT_START_POSITION_RIGHT;         //往右加载的mData的游标值

    private boolean isLeftLoading;    //左边正在加载时为true，左边请求完成时为false
    private boolean isRightLoading;   //右边正在加载时为true，右边请求完成时为false
    private boolean isLeftEnd;       //左边没数据时为true
    private boolean isRightEnd;  //右边没数据时为true

    private static final int INIT_START_POSITION_LEFT = 5000;    //这是mData初始化最中间的值，往左请求数据的起始游标值
    private static final int INIT_START_POSITION_RIGHT = 5001;   //这是mData初始化最中间的值，往右请求数据的起始游标值
    private static final int INIT_START_POSITION = 5000;        //viewpager最开始的定位
    private static final int INIT_CAPACITY = 10000;               //数据的总容量是10000，也是最大容量
    /**
     * Page size of every history request in either direction. A response shorter than this marks
     * that side as exhausted.
     */
    private static final int GET_MESSAGE_COUNT = 6;

    /**
     * Request code for the join-group screen. onActivityResult finishes this screen when that
     * request returns OK or JOIN_SUCCESS.
     */
    private static final int JOIN_GROUP_SUCCESS = 1;

    /**
     * Number of first history responses still awaited, one per direction. When it reaches zero the
     * adapter is built, and it stays at zero so later responses don't rebuild it.
     */
    private int mTaskCount = 2;

    private ImageViewPagerAdapter mAdapter;
    private ImageButton mDownLoad;
    private Button mShowOriginalButton;
    private int mLastPosition;
    private int mCurrentPosition;
    private Message mCurrentMessage;
    private ImageButton mMore;
    /**
     * Message type names that restrict every history query to image and sight messages.
     */
    private ArrayList<String> mObjectNames;
    private String mStartFrom;
    /**
     * Request code for the forward screen; onActivityResult takes no action for it.
     */
    private static final int FORWARD_REQUEST = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RceLog.i(TAG,"onCreate()");
        setContentView(R.layout.rce_photo_viewpager_preview);
        // Preallocated so the 10000 placeholders added in initData don't force the list to grow; a
        // custom list from onResolveData replaces this one.
        mData = new ArrayList<>(INIT_CAPACITY);

        mObjectNames = new ArrayList<>();
        mObjectNames.add("RC:ImgMsg");
        mObjectNames.add("RC:SightMsg");
        // The message the viewer opens on. When it is null and no custom list is supplied, nothing
        // is loaded and no adapter is created.
        mCurrentMessage = getIntent().getParcelableExtra(Const.MESSAGE);
        mStartFrom = getIntent().getStringExtra(START_FROM);
        
        mViewPager = (ControlDragViewPager) findViewById(R.id.viewpager);
        mViewPager.addOnPageChangeListener(this);
        mDownLoad = findViewById(R.id.download);
        mMore = findViewById(R.id.more);
        if (TextUtils.isEmpty(mStartFrom)) {
            mMore.setVisibility(View.VISIBLE);
        } else if (mStartFrom.equals(ConversationPicturesPreviewActivity.class.getSimpleName())) {
            mMore.setVisibility(View.GONE);
        } else {
            mMore.setVisibility(View.VISIBLE);
        }

        mShowOriginalButton = findViewById(R.id.show_original);
        mDownLoad.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mShowOriginalButton.setOnClickListener(this);
        // Must run after the views exist, because the loading callbacks and initAdapter use
        // mViewPager.
        initData(mCurrentMessage);
    }

    private void initData(Message currentMessage) {
        ArrayList<Message> list = onResolveData();
        if (list != null && list.size() != 0) {
            // A subclass list is shown as is, from index 0, with no history loading. Since
            // mStartPosition stays 0 here, setCurrentItem passes positions through unchanged.
            mData = list;
            isCustom = true;
            initAdapter(mData, 0);
            mAdapter.notifyDataSetChanged();
        } else if (currentMessage != null) {
            //给mData添加一个初始值
            for (int i = 0; i < INIT_CAPACITY; i++) {
                mData.add(null);
            }
            // Slots 0 to 9999 now hold null. The opening message goes into slot 5000 and the
            // cursors move to 4999 and 5001, so older messages fill downward and newer ones
            // upward.
            mStartPosition = INIT_START_POSITION;
            setLeftDate(currentMessage);
            // Both requests start from the opening message's sent time; the adapter waits for both
            // responses through countDownTask.
            getLeftMessages(currentMessage, mObjectNames);
            getRightMessages(currentMessage, mObjectNames);
        }
    }

    /**
     * Hook for subclasses. Returning a non-empty list shows that list instead of loading
     * conversation history; the default null selects history loading.
     */
    protected ArrayList<Message> onResolveData()  {
        return null;
    }

    /**
     * Example: in history mode, position 2 selects slot 5002, two slots after the opening message;
     * in custom mode it selects index 2.
     */
    protected void setCurrentItem(int position) {
        if (isCustom) {
            mViewPager.setCurrentItem(position);
        } else {
            mViewPager.setCurrentItem(mStartPosition + position);
        }
    }

    //设置左边的数据
    private void setLeftDate(Message message) {
        // Writes at the cursor and then moves it left, so left_cursor always points at the next
        // empty slot below the filled range.
        mData.set(left_cursor, message);
        left_cursor--;
    }

    //设置右边的数据
    private void setRightDate(Message message) {
        // Writes at the cursor and then moves it right, so right_cursor always points at the next
        // empty slot above the filled range.
        mData.set(right_cursor, message);
        right_cursor++;
    }

    //获取左边的历史记录
    private void getLeftMessages(Message message, ArrayList<String> objectNames) {
        // Drops the call while a request on this side is in flight, so repeated page selections at
        // the edge don't issue duplicate queries.
        if (isLeftLoading) {
            return;
        }
        if (objectNames != null && objectNames.size() != 0) {
            isLeftLoading = true;
            // FRONT asks for up to six image or sight messages sent before the given message's
            // time in the same conversation.
            RongIMClient.getInstance().getHistoryMessages(message.getConversationType(),
                    message.getTargetId(), objectNames, message.getSentTime(), GET_MESSAGE_COUNT,
                    RongCommonDefine.GetMessageDirection.FRONT, new RongIMClient.ResultCallback<List<Message>>() {

                        @Override
                        public void onSuccess(List<Message> messages) {
                            // The screen may have been closed, and its pager dropped, meanwhile.
                            if (mViewPager != null) {
                                upDateLeftRefresh(messages);
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                            // Only logged. isLeftLoading stays true and countDownTask isn't
                            // reached, so this side sends no further requests; if this was the
                            // first response, the adapter is not built.
                            RceLog.e(TAG, "LeftRefresh ErrorCode: " + e);
                        }
                    });
        }
    }




    //获取右边的历史记录
    private void getRightMessages(Message message, ArrayList<String> objectNames) {
            if (isRightLoading) {
                return;
            }
            if (objectNames != null && objectNames.size() != 0) {
                isRightLoading = true;
                // BEHIND asks for up to six image or sight messages sent after the given message's
                // time.
                RongIMClient.getInstance().getHistoryMessages(message.getConversationType(),
                        message.getTargetId(), objectNames, message.getSentTime(), GET_MESSAGE_COUNT,
                        RongCommonDefine.GetMessageDirection.BEHIND, new RongIMClient.ResultCallback<List<Message>>() {

                            @Override
                            public void onSuccess(List<Message> messages) {
                                if (mViewPager != null) {
                                    upDateRightRefresh(messages);
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {
                                RceLog.e(TAG, "RightRefresh ErrorCode: " + e);
                            }
                        });
            }

    }

    //查询到历史记录持续往左边更新数据
    private void upDateLeftRefresh(List<Message> messages) {
        // A null or empty page means there are no older messages, and the first filled slot
        // becomes the pager's lower bound. isLeftLoading stays true here, but isLeftEnd already
        // keeps onPageSelected from asking again.
        if (messages == null || messages.size() == 0) {
            isLeftEnd = true;
            mViewPager.setRealLeftPosition(left_cursor + 1, INIT_START_POSITION);
            countDownTask();
            return;
        }
        // Each message goes one slot further left, in the order the list returns them. Example:
        // with the opening message at 5000, a full page of six fills 4999 down to 4994 and leaves
        // left_cursor at 4993.
        for (Message msg : messages) {
            setLeftDate(msg);
        }
        // A short page means the start of the history has been reached.
        if (messages.size() < GET_MESSAGE_COUNT) {
            isLeftEnd = true;
        }
        // left_cursor + 1 is the lowest filled slot (4994 in the example). It is passed to the
        // pager as the left limit, together with the opening slot.
        mViewPager.setRealLeftPosition(left_cursor + 1, INIT_START_POSITION);
        countDownTask();
        // Cleared last, so another request can start only after the data and the limit are
        // updated.
        isLeftLoading = false;
    }

    //查询到历史记录持续往右边更新数据
    private void upDateRightRefresh(List<Message> messages) {
        if (messages == null || messages.size() == 0) {
            isRightEnd = true;
            mViewPager.setRealRightPosition(right_cursor - 1, INIT_START_POSITION);
            countDownTask();
            return;
        }
        // Example: six newer messages fill 5001 to 5006 and leave right_cursor at 5007, so
        // right_cursor - 1 is 5006, the highest filled slot.
        for (Message msg : messages) {
            setRightDate(msg);
        }
        if (messages.size() < GET_MESSAGE_COUNT) {
            isRightEnd = true;
        }
        mViewPager.setRealRightPosition(right_cursor - 1, INIT_START_POSITION);
        countDownTask();
        isRightLoading = false;
    }

    /**
     * Called once per response. The first two calls, one per side, build the adapter at slot 5000;
     * later calls find the count at zero and do nothing.
     */
    private void countDownTask() {
        if (mTaskCount > 0) {
            mTaskCount--;
            if (mTaskCount == 0) {
                initAdapter(mData, mStartPosition);

            }
        }
    }


    /**
     * Replaces any earlier adapter and moves to startPosition without animation. Both position
     * fields are reset to mStartPosition, which equals startPosition in both callers.
     */
    private void initAdapter(ArrayList<Message> data, int startPosition) {
        mAdapter = new ImageViewPagerAdapter(this, data, startPosition);
        mAdapter.setPagerItemClickListener(new ImageViewPagerAdapter.OnViewPagerChangedListener() {
            @Override
            public void onPlayerCloseClicked() {
                // Closing the player reports a cancelled result, while a plain tap finishes
                // without setting a result.
                ConversationPicturesPagerActivity.this.setResult(RESULT_CANCELED);
                ConversationPicturesPagerActivity.this.finish();
            }

            @Override
            public void onItemClick(View view) {
                ConversationPicturesPagerActivity.this.finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {
                mediaLongClick(position);
            }


        });
        mViewPager.setAdapter(mAdapter);
        mLastPosition = mStartPosition;
        mCurrentPosition = mStartPosition;
        mViewPager.setCurrentItem(mStartPosition, false);
    }

    /**
     * Image messages are first checked for a QR code in their thumbnail. The option dialog
     * includes the QR action only if a code was decoded.
     */
    private void mediaLongClick(int position) {
        final Message message = mData.get(position);

        if (message.getContent() instanceof ImageMessage) {
            final ImageMessage imageMessage = (ImageMessage) message.getContent();
            final String[] strings = imageMessage.getThumUri().toString().split("file://");
            QRCodeManager.discernImage(strings[1], new QRCodeManager.AnalyzeCallback() {
                @Override
                public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                    refreshDialog(message, result);
                }

                @Override
                public void onAnalyzeFailed() {
                    // The fallback scan with QRCodeManager.scanningImage runs on a new thread.
                    // That thread is given a Looper before refreshDialog is called on it, and
                    // Looper.loop keeps it running afterwards.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Result result = QRCodeManager.scanningImage(strings[1]);
                            Looper.prepare();
                            if (result != null && !TextUtils.isEmpty(result.toString())) {
                              refreshDialog(message, result.toString());
                            } else {
                                refreshDialog(message,null);
                            }
                            Looper.loop();
                        }
                    }).start();
                }
            });
        } else {
            // Non-image messages, such as sight videos, get the dialog without a QR option.
            refreshDialog(message, null);
        }
    }

    private void refreshDialog(final Message message, final String resultString) {
        // Three items by default: save, forward and cancel. A non-empty QR result inserts the
        // recognize item at index 2 and moves cancel to index 3.
        String[] items = {getResources().getString(R.string.rce_save_picture),
                getResources().getString(R.string.rce_transfer_picture),
                getResources().getString(R.string.rce_cancel)};
        if (!TextUtils.isEmpty(resultString)) {
            items = new String[]{getResources().getString(R.string.rce_save_picture),
                    getResources().getString(R.string.rce_transfer_picture),
                    getResources().getString(R.string.rce_distinguish_picture),
                    getResources().getString(R.string.rce_cancel)};
        }


        final OptionsPopupDialog dialog = OptionsPopupDialog.newInstance(
                this, items);

        final String[] finalItems = items;
        dialog.setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                // which is the index into the items array. Case 2 means cancel in the three-item
                // dialog and the QR action in the four-item one; case 3 occurs only with four
                // items.
                switch (which) {
                    case 0:
                        if (message != null && message.getContent() != null) {
                            if (message.getContent() instanceof SightMessage) {
                                saveSight(message);
                            } else {
                                downloadImage(message);
                            }
                        }
                        break;
                    case 1:
                        startForWardActivity(message);
                        break;
                    case 2:
                        // Three items means index 2 is cancel.
                        if (finalItems.length != 4) {
                            dialog.dismiss();
                            break;
                        }
                        if (!Utils.isNetWorkAvailable(ConversationPicturesPagerActivity.this)) {
                            Utils.showToastCenter(ConversationPicturesPagerActivity.this, ConversationPicturesPagerActivity.this.getString(R.string.rce_tips_net_work_error));
                            break;
                        }
                        // A group QR code first asks the server whether the current user belongs
                        // to that group.
                        if (QRCodeManager.isQRGroupAction(resultString)) {
                            final String groupId = QRCodeManager.getGroupIdByEncodeString(resultString);
                            GroupTask.getInstance().getGroupMemberFromServer(groupId, CacheTask.getInstance().getUserId(),
                                    new SimpleResultCallback<GroupSingleMemberInfo>() {
                                        @Override
                                        public void onSuccessOnUiThread(GroupSingleMemberInfo groupSingleMemberInfo) {
                                            // Members go straight to the group chat, named from
                                            // the local group record when one exists and by the
                                            // group id otherwise. Any other status leaves the
                                            // screen open.
                                            if (groupSingleMemberInfo != null && groupSingleMemberInfo.getStatus() == GroupSingleMemberInfo.GroupMemberStatus.MEMBER) {
                                                GroupInfo groupInfo = GroupTask.getInstance().getGroupInfoFromDb(groupId);
                                                String groupName = groupId;
                                                if (groupInfo != null) {
                                                   groupName = groupInfo.getName();
                                                }
                                                IMTask.IMKitApi.startGroupChat(ConversationPicturesPagerActivity.this, groupId, groupName);
                                                ConversationPicturesPagerActivity.this.finish();
                                            }
                                        }

                                        @Override
                                        public void onFailOnUiThread(RceErrorCode errorCode) {
                                            super.onFailOnUiThread(errorCode);
                                            // Not a member: the join screen receives the raw QR
                                            // string, and its result is handled in
                                            // onActivityResult under JOIN_GROUP_SUCCESS.
                                            if (RceErrorCode.GROUP_MEMBER_NOT_FOUND == errorCode) {
                                                Intent intent = new Intent(ConversationPicturesPagerActivity.this, JoinGroupStatusActivity.class);
                                                intent.putExtra("INTENT_JOIN_RESULT", resultString);

                                                ConversationPicturesPagerActivity.this.startActivityForResult(intent, JOIN_GROUP_SUCCESS);

                                            } else if (RceErrorCode.GROUP_NOT_FOUND == errorCode) {

                                            }
                                        }
                                    });
                            break;
                        }
                        // The prefix is checked on a lower-cased copy; the web screen gets the
                        // link as decoded.
                        String ignoreCaseResult = resultString.toLowerCase();
                        String PREFIX_HTTP  = "http://";
                        String PREFIX_HTTPS = "https://";
                        if (ignoreCaseResult.startsWith(PREFIX_HTTP) || ignoreCaseResult.startsWith(PREFIX_HTTPS)) {
                            Intent intent = new Intent(ConversationPicturesPagerActivity.this, RceWebActivity.class);
                            intent.setPackage(getPackageName());
                            intent.putExtra("url", resultString);
                            startActivity(intent);
                            ConversationPicturesPagerActivity.this.finish();
                            break;
                        }
                        // Any other decoded text is shown on the QR result screen, and this viewer
                        // closes.
                        Intent resultIntent = new Intent(ConversationPicturesPagerActivity.this, QRCodeResultActivity.class);
                        resultIntent.putExtra("qr_result", resultString);
                        startActivity(resultIntent);
                        ConversationPicturesPagerActivity.this.finish();
                        break;
                    case 3:
                        dialog.dismiss();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends the single message to the forward screen through an implicit action limited to this
     * app's package, using the FORWARD_REQUEST request code.
     */
    private void startForWardActivity(Message message) {
        ArrayList<Message> messages = new ArrayList<>();
        messages.add(message);
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("cn.rongcloud.action.Forward");
        intent.putParcelableArrayListExtra("message_list", messages);
        intent.putExtra("single_transmit", false);
        startActivityForResult(intent, FORWARD_REQUEST);
    }


    @Override
    protected void onPause() {
        // The adapter is null until both first history responses arrive, or permanently if no
        // message was passed, so both lifecycle hooks check it.
        if ( mAdapter != null ) {
            mAdapter.onPause( mViewPager.getCurrentItem() );
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ( mAdapter != null ) {
            mAdapter.onResume( mViewPager.getCurrentItem() );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only JOIN_GROUP_SUCCESS is acted on; an OK or JOIN_SUCCESS result from it closes the
        // viewer.
        if ( resultCode == Activity.RESULT_OK || resultCode == JoinGroupStatusActivity.JOIN_SUCCESS ) {
            switch ( requestCode ) {
                case JOIN_GROUP_SUCCESS:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the preview screen on the message at the current page and closes this one.
        if (v.getId() == R.id.more) {
            Intent intent = new Intent(this, ConversationPicturesPreviewActivity.class);
            intent.putExtra(Const.MESSAGE,mData.get(mViewPager.getCurrentItem()));
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.download) {
            int position = mViewPager.getCurrentItem();
            // downloadImage acts only on image content; onPageSelected hides this button on sight
            // pages.
            downloadImage(mData.get(position));
        } else if  (v.getId() == R.id.show_original) {
            int position = mViewPager.getCurrentItem();
            ImageViewPagerAdapter.ViewHolder holder = mAdapter.getViewHolder(position);
            // Loads the original image into the current page's holder. The button stays hidden
            // until a page that shows a thumbnail is selected.
            mAdapter.divideLoadImage(holder,position,true);
            mShowOriginalButton.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rc_photoView) {

        }
    }

    /**
     * Both storage permissions are needed. The save returns without doing anything when
     * PermissionCheckUtil.requestPermissions returns false.
     */
    private void saveSight(Message message) {
        String permissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionCheckUtil.requestPermissions(this, permissions)) {
            return;
        }

        final SightMessage sightMessage = (SightMessage) message.getContent();

        // An already downloaded video is copied at once. Otherwise a progress dialog, which
        // outside touches can't close, covers the download.
        boolean isExist = Utils.isSightDownloaded(sightMessage);

        if (isExist) {
            copySightFile(sightMessage);
            return;
        }
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setBackgroundColor(Color.TRANSPARENT);
        final Dialog dialog = new Dialog(this, R.style.RcDialog);
        dialog.setContentView(progressBar);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        // The dialog is dismissed on success, error and cancel; only success copies the file.
        RongIM.getInstance().downloadMediaMessage(message, new IRongCallback.IDownloadMediaMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                copySightFile((SightMessage) message.getContent());
                dialog.dismiss();
            }

            @Override
            public void onProgress(Message message, int progress) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode code) {
                dialog.dismiss();
            }

            @Override
            public void onCanceled(Message message) {
                dialog.dismiss();
            }
        });
    }

    private void copySightFile(final SightMessage sightMessage) {
        String path = sightMessage.getLocalPath().toString();

        if (path.startsWith("file://")) {
            path = path.substring(7);
        }

        File file = new File(path);

        File dir = getSavePath();

        // The name is the current time in milliseconds plus .mp4, so each save gets its own file
        // unless two happen in the same millisecond.
        String name = System.currentTimeMillis() + ".mp4";

        File resultFile = FileUtils.copyFile(file, dir.getPath() + File.separator, name);

        if (resultFile != null && resultFile.exists()) {
            // Registers the new file with the media scanner so gallery apps can list it.
            MediaScannerConnection.scanFile(this, new String[]{dir.getPath() + File.separator + name}, null, null);
        }
        Toast.makeText(this, getString(R.string.rce_save_success), Toast.LENGTH_LONG).show();
    }

    private void downloadImage(Message message) {
        String permissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionCheckUtil.requestPermissions(this, permissions)) {
            return;
        }

        if (message.getContent() instanceof ImageMessage) {
            final File dir = getSavePath();
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            // The local URI is preferred; the remote URI is used only when no local copy is
            // recorded.
            final Uri larageUri;
            if (imageMessage.getLocalUri() == null) {
                larageUri = imageMessage.getRemoteUri();
            } else {
               larageUri = imageMessage.getLocalUri();
            }

            ProgressBar progressBar = new ProgressBar(this);
            progressBar.setBackgroundColor(Color.TRANSPARENT);
            final Dialog dialog = new Dialog(this, R.style.RcDialog);
            dialog.setContentView(progressBar);
            dialog.setCanceledOnTouchOutside(false);
            // The progress dialog appears when loading starts and closes on failure or completion;
            // onLoadingCancelled does nothing.
            ImageLoader.getInstance().loadImage(larageUri.toString(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    dialog.show();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    dialog.dismiss();
                    Toast.makeText(ConversationPicturesPagerActivity.this, getString(R.string.rc_src_file_not_found), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // If the image is in the loader's disk cache, that file is copied as is;
                    // otherwise the decoded bitmap is written to a new file.
                    File file = ImageLoader.getInstance().getDiskCache().get(larageUri.toString());
                    String name = System.currentTimeMillis() + ".jpg";
                    File resultFile;
                    if (file != null) {
                        resultFile = FileUtils.copyFile(file, dir.getPath() + File.separator, name);
                    } else {
                        resultFile = FileUtils.convertBitmap2File(loadedImage, dir.getPath() + File.separator, name);
                    }
                    if (resultFile != null && resultFile.exists()) {
                        MediaScannerConnection.scanFile(ConversationPicturesPagerActivity.this, new String[]{dir.getPath() + File.separator + name}, null, null);
                    }
                    dir.getPath();
                    Toast.makeText(ConversationPicturesPagerActivity.this, getString(R.string.rce_save_picture_at), Toast.LENGTH_LONG).show();

                    dialog.dismiss();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * Builds the external storage directory, then the default-saved-path resource, then the app
     * name and a separator, and creates the directory if absent. Example: a resource value of P/
     * and an app name A give <external>/P/A/. Without an app name, the resource path alone is
     * used.
     */
    private File getSavePath() {
        File dir;
        File filesDir = Environment.getExternalStorageDirectory();
        String path = getString(R.string.rc_image_default_saved_path);
        StringBuilder sb = new StringBuilder(path);
        String appName = SystemUtils.getAppName(this);
        if (appName != null) {
            sb.append(appName).append(File.separator);
        }
        path = sb.toString();
        dir = new File(filesDir, path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the screen stops, cancels any pending sight download for the current page, such as
        // one started by saveSight.
        Message message = mData.get(mViewPager.getCurrentItem());
        if (message != null) {
            MessageContent content = message.getContent();
            if (content != null && content instanceof SightMessage) {
                RongIM.getInstance().cancelDownloadMediaMessage(message, null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The history callbacks test mViewPager, so clearing it here makes late responses skip the
        // pager update.
        mViewPager = null;
        mAdapter = null;
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions are slot indexes. The previous one is kept so that leaving a video page can
        // stop it.
        mLastPosition = mCurrentPosition;
        mCurrentPosition = position;

        Message last = mData.get(mLastPosition);
        if (last != null) {
            // Only adjacent moves stop the previous video. Example: moving from 5003 to 5002 stops
            // 5003, while a longer jump set through setCurrentItem does not.
            if (last.getContent() instanceof SightMessage && mAdapter != null && (Math.abs(mLastPosition - mCurrentPosition) == 1)) {
                mAdapter.stopPlay(mLastPosition);
            }

            // Reaching the lowest filled slot (left_cursor + 1) loads messages older than that
            // slot's message. getLeftMessages drops the call if a request is already running.
            if (position == (left_cursor + 1) && !isLeftEnd) {
                getLeftMessages(mData.get(left_cursor + 1), mObjectNames);
            }

            // Reaching the highest filled slot (right_cursor - 1) loads messages newer than that
            // slot's message, under the same in-flight guard.
            if (position == (right_cursor - 1) && !isRightEnd) {
                getRightMessages(mData.get(right_cursor - 1), mObjectNames);
            }

            Message current = mData.get(mCurrentPosition);
            if (current != null) {

                // Sight pages hide both buttons. Image pages show download, and show the
                // original-image button only while Utils.isShowImageThumb reports a thumbnail.
                if (current.getContent() instanceof SightMessage) {
                    mDownLoad.setVisibility(View.GONE);
                    mShowOriginalButton.setVisibility(View.GONE);
                } else if (current.getContent() instanceof ImageMessage) {
                    if (Utils.isShowImageThumb(current)) {
                        mShowOriginalButton.setVisibility(View.VISIBLE);
                    } else {
                        mShowOriginalButton.setVisibility(View.GONE);
                    }
                    mDownLoad.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}

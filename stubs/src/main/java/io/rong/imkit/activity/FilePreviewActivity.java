// Stand-in for the IM SDK's UI kit: the file message screen. It shows the file's name and size,
// downloads it through the client (progress and cancel) and opens the downloaded file.
package io.rong.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import io.rong.eventbus.EventBus;
import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

public class FilePreviewActivity extends Activity {

    /** Where the file stands: state is one of the constants, path its local file once downloaded. */
    public static class FileDownloadInfo {
        public static final int NOT_DOWNLOAD = 0;
        public static final int DOWNLOADING = 1;
        public static final int DOWNLOAD_ERROR = 2;
        public static final int DOWNLOAD_CANCEL = 5;
        public static final int DOWNLOAD_SUCCESS = 6;

        public int state = NOT_DOWNLOAD;
        public int progress;
        public String path;
    }

    /** The screen's title bar: setActionBar puts the given layout in it and returns the view. */
    public class ActionBar {
        private final ViewGroup mContainer;

        ActionBar(ViewGroup container) {
            mContainer = container;
        }

        public View setActionBar(int layoutResId) {
            mContainer.removeAllViews();
            return LayoutInflater.from(FilePreviewActivity.this).inflate(layoutResId, mContainer, true);
        }
    }

    protected FileMessage mFileMessage;
    protected Message mMessage;
    protected FileDownloadInfo mFileDownloadInfo = new FileDownloadInfo();
    private View mProgressLayout;
    private ProgressBar mProgressBar;
    private Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_ac_file_preview);
        Intent intent = getIntent();
        mFileMessage = intent.getParcelableExtra("FileMessage");
        mMessage = intent.getParcelableExtra("Message");
        mFileDownloadInfo.progress = intent.getIntExtra("Progress", 0);
        onCreateActionbar(new ActionBar((ViewGroup) findViewById(R.id.rc_action_bar)));

        mProgressLayout = findViewById(R.id.rc_ac_layout_preview_container);
        mProgressBar = (ProgressBar) findViewById(R.id.rc_ac_pb_download_progress);
        mButton = (Button) findViewById(R.id.rc_ac_btn_download_button);
        if (mFileMessage != null) {
            ((TextView) findViewById(R.id.rc_ac_tv_file_name)).setText(mFileMessage.getName());
            ((TextView) findViewById(R.id.rc_ac_tv_file_size)).setText(Formatter.formatFileSize(this, mFileMessage.getSize()));
            Uri local = mFileMessage.getLocalPath();
            if (local != null && local.getPath() != null && new File(local.getPath()).exists()) {
                mFileDownloadInfo.state = FileDownloadInfo.DOWNLOAD_SUCCESS;
                mFileDownloadInfo.path = local.getPath();
            } else if (local != null) {
                resetMediaMessageLocalPath();
            }
        }
        findViewById(R.id.rc_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.getInstance().cancelDownloadMediaMessage(mMessage, null);
                mFileDownloadInfo.state = FileDownloadInfo.DOWNLOAD_CANCEL;
                refreshDownloadState();
            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFileDownloadInfo.state == FileDownloadInfo.DOWNLOAD_SUCCESS) {
                    openFile();
                } else {
                    startDownload();
                }
            }
        });
        EventBus.getDefault().register(this);
        refreshDownloadState();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Fills the title bar; the default shows the file's name. */
    protected void onCreateActionbar(ActionBar actionBar) {
        TextView title = new TextView(this);
        title.setPadding(24, 24, 24, 24);
        title.setText(mFileMessage == null ? "" : mFileMessage.getName());
        actionBar.mContainer.addView(title);
    }

    public Message getMessage() {
        return mMessage;
    }

    /** The stored local path points at no file: it is cleared so the file is downloaded again. */
    protected void resetMediaMessageLocalPath() {
        mFileMessage.setLocalPath(null);
    }

    private void startDownload() {
        if (mMessage == null) {
            return;
        }
        mFileDownloadInfo.state = FileDownloadInfo.DOWNLOADING;
        refreshDownloadState();
        RongIM.getInstance().downloadMediaMessage(mMessage, new IRongCallback.IDownloadMediaMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                EventBus.getDefault().post(new Event.FileMessageEvent(message, 100, Event.FileMessageEvent.SUCCESS));
            }

            @Override
            public void onProgress(Message message, int progress) {
                EventBus.getDefault().post(new Event.FileMessageEvent(message, progress, Event.FileMessageEvent.PROGRESS));
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode code) {
                EventBus.getDefault().post(new Event.FileMessageEvent(message, 0, Event.FileMessageEvent.ERROR));
            }

            @Override
            public void onCanceled(Message message) {
                EventBus.getDefault().post(new Event.FileMessageEvent(message, 0, Event.FileMessageEvent.CANCELED));
            }
        });
    }

    public void onEventMainThread(Event.FileMessageEvent event) {
        if (mMessage == null || event.getMessage() == null || event.getMessage().getMessageId() != mMessage.getMessageId()) {
            return;
        }
        switch (event.getCallBackType()) {
            case Event.FileMessageEvent.SUCCESS:
                if (mFileDownloadInfo.state == FileDownloadInfo.DOWNLOAD_CANCEL) {
                    return;
                }
                if (event.getMessage().getContent() instanceof FileMessage) {
                    mFileMessage = (FileMessage) event.getMessage().getContent();
                }
                mFileDownloadInfo.state = FileDownloadInfo.DOWNLOAD_SUCCESS;
                mFileDownloadInfo.path = mFileMessage.getLocalPath() == null ? null : mFileMessage.getLocalPath().getPath();
                break;
            case Event.FileMessageEvent.PROGRESS:
                if (mFileDownloadInfo.state == FileDownloadInfo.DOWNLOAD_CANCEL) {
                    return;
                }
                mFileDownloadInfo.state = FileDownloadInfo.DOWNLOADING;
                mFileDownloadInfo.progress = event.getProgress();
                break;
            case Event.FileMessageEvent.ERROR:
                mFileDownloadInfo.state = FileDownloadInfo.DOWNLOAD_ERROR;
                break;
            default:
                mFileDownloadInfo.state = FileDownloadInfo.DOWNLOAD_CANCEL;
                break;
        }
        refreshDownloadState();
    }

    /** Shows the progress row while downloading, and "download" or "open" otherwise. */
    protected void refreshDownloadState() {
        boolean downloading = mFileDownloadInfo.state == FileDownloadInfo.DOWNLOADING;
        mProgressLayout.setVisibility(downloading ? View.VISIBLE : View.GONE);
        mProgressBar.setProgress(mFileDownloadInfo.progress);
        mButton.setVisibility(downloading ? View.GONE : View.VISIBLE);
        mButton.setText(mFileDownloadInfo.state == FileDownloadInfo.DOWNLOAD_SUCCESS ? R.string.rc_file_open : R.string.rc_file_download);
    }

    private void openFile() {
        File file = mFileDownloadInfo.path == null ? null : new File(mFileDownloadInfo.path);
        if (file == null || !file.exists()) {
            Toast.makeText(this, R.string.rc_src_file_not_found, Toast.LENGTH_SHORT).show();
            mFileDownloadInfo.state = FileDownloadInfo.NOT_DOWNLOAD;
            resetMediaMessageLocalPath();
            refreshDownloadState();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mFileMessage.getType());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            Toast.makeText(this, R.string.rc_src_file_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}

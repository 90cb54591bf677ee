/*
 * Shows a local document inside this frame using TBS's TbsReaderView. displayFile checks that the
 * file exists and takes its extension. It then creates a single reader view on first use and opens
 * the file with a scratch folder in the app cache. If the file is missing or preOpen rejects it, a
 * centered text message is shown instead. onStopDisplay stops the reader when the screen goes
 * away, and reader callbacks are passed to the hosting context when it implements ReaderCallback.
 */
package cn.quataren.npc.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * 文档预览控件：用腾讯TBS的TbsReaderView打开本地doc、pdf等文件。
 * 宿主Activity实现TbsReaderView.ReaderCallback时，阅读器的回调交给它。
 */
public class PreviewView extends FrameLayout implements TbsReaderView.ReaderCallback {

    private TbsReaderView mTbsReaderView;

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void displayFile(File file) {
        if (file == null || !file.exists()) {
            showMessage("文件不存在");
            return;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The extension is lowercased, so "Report.PDF" gives "pdf"; a name with no dot gives an
        // empty extension, and preOpen decides what to do with it.
        String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase() : "";
        // The reader is created once and reused by later calls.
        if (mTbsReaderView == null) {
            mTbsReaderView = new TbsReaderView(getContext(), this);
            addView(mTbsReaderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // TBS needs a scratch directory in KEY_TEMP_PATH; it is created on demand under the app
        // cache.
        File temp = new File(getContext().getCacheDir(), "TbsReaderTemp");
        if (!temp.exists()) {
            temp.mkdirs();
        }
        if (mTbsReaderView.preOpen(ext, false)) {
            Bundle bundle = new Bundle();
            bundle.putString(TbsReaderView.KEY_FILE_PATH, file.getAbsolutePath());
            bundle.putString(TbsReaderView.KEY_TEMP_PATH, temp.getAbsolutePath());
            mTbsReaderView.openFile(bundle);
        } else {
            showMessage("暂不支持预览该文件：" + name);
        }
    }

    public void onStopDisplay() {
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {
        if (getContext() instanceof TbsReaderView.ReaderCallback) {
            ((TbsReaderView.ReaderCallback) getContext()).onCallBackAction(integer, o, o1);
        }
    }

    private void showMessage(String message) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(message);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}

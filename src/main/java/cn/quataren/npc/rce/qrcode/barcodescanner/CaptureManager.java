/*
 * Turns preview frames, or a picked image, into a single scan result. onPreview hands at most one
 * frame at a time to a single background thread, which decodes it with Decoder and posts the
 * outcome to the main looper. barcodeResult then vibrates and beeps as Config allows, passes the
 * text to the static listener and finishes the activity. After the first result, finished blocks
 * further frames and results.
 */
package cn.quataren.npc.rce.qrcode.barcodescanner;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import cn.quataren.npc.rce.qrcode.barcodescanner.camera.PreviewCallback;
import cn.quataren.npc.rce.qrcode.qrcodemanager.QRCodeManager;

import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫码页的解码与结果处理：相机帧（SourceData）在后台线程用 ZXing 解码，第一个结果在主线程
 * 交给静态注册的 QrCodeSuccessListener，随后关闭扫码页。
 */
public class CaptureManager implements PreviewCallback, BarcodeCallback {

    public interface QrCodeSuccessListener {
        void onQrCodeSuccess(String result);
    }

    /**
     * Static, so it must be set through setmQrCodeSuccessListener before the scan page opens, and
     * it outlives any one page; nothing here clears it.
     */
    private static QrCodeSuccessListener mQrCodeSuccessListener;

    private final Activity activity;
    /**
     * One reader is reused for every frame; the single-thread executor keeps decodes strictly one
     * after another.
     */
    private final Decoder decoder = new Decoder(new MultiFormatReader());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Decode outcomes are posted here so flag changes, the listener call and finish() happen on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 上一帧还在解码时丢弃新帧；得到结果后不再处理。 */
    private boolean decoding;
    private boolean finished;

    public CaptureManager(Activity activity) {
        this.activity = activity;
    }

    public static void setmQrCodeSuccessListener(QrCodeSuccessListener listener) {
        mQrCodeSuccessListener = listener;
    }

    @Override
    public void onPreview(final SourceData sourceData) {
        // Frames arriving mid-decode are dropped, not queued. For example, a 200 ms decode at 30
        // fps skips about five frames.
        if (decoding || finished) {
            return;
        }
        decoding = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // decode returns null when nothing is found, so a miss only clears decoding.
                final Result result = decoder.decode(sourceData.createSource());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared only after the outcome is handled on the main thread, so the
                        // next frame is admitted only then.
                        decoding = false;
                        if (result != null) {
                            barcodeResult(new BarcodeResult(result));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onPreviewError(Exception error) {
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        // Guards against a second result, such as a frame that finishes decoding after an album
        // hit.
        if (finished) {
            return;
        }
        finished = true;
        if (QRCodeManager.Config.isVibrate()) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // Vibrates for 200 ms.
                vibrator.vibrate(200);
            }
        }
        if (QRCodeManager.Config.isVoice()) {
            try {
                // Beeps at volume 80 on the notification stream. The ToneGenerator constructor
                // throws a RuntimeException when it cannot initialise, which is caught below.
                final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Released once the 150 ms tone has played.
                        toneGenerator.release();
                    }
                }, 150);
            } catch (RuntimeException e) {
                // 没有音频设备时不响
            }
        }
        if (mQrCodeSuccessListener != null) {
            // Without a listener the text is dropped, but the page still closes with RESULT_OK.
            mQrCodeSuccessListener.onQrCodeSuccess(result.getText());
        }
        // No data Intent is returned; the text reaches callers only through the listener.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
    }

    public void onDestroy() {
        // Interrupts a running decode and discards any queued frame; called from the activity's
        // onDestroy.
        executor.shutdownNow();
    }
}

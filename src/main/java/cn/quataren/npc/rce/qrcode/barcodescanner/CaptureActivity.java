/*
 * Scan screen built in code: a full-screen SurfaceView for the camera preview, a hint line at the
 * bottom and an album button at the top corner. The camera is opened in onResume and released in
 * onPause. Preview starts once both the camera is open and the surface exists, whichever becomes
 * true second calling startPreview. Each preview frame is wrapped as SourceData and handed to the
 * CaptureManager. A picked album image is decoded with QRCodeManager.decodeBitmap and fed to the
 * same manager, so both paths end in CaptureManager.barcodeResult.
 */
package cn.quataren.npc.rce.qrcode.barcodescanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.rce.qrcode.barcodescanner.camera.FitXYStrategy;
import cn.quataren.npc.rce.qrcode.qrcodemanager.QRCodeManager;

import com.google.zxing.Result;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫一扫：后置相机的预览帧交给 CaptureManager 解码；也可从相册选一张图片识别。
 * 结果经 CaptureManager.QrCodeSuccessListener 送出。没有相机时只能从相册识别。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Request code for the album pick, checked again in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    private CaptureManager captureManager;
    private SurfaceView surfaceView;
    private TextView hintView;
    /**
     * Null while paused, when permission is missing, or when opening failed.
     */
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; together with camera, it decides when
     * startPreview may run.
     */
    private boolean surfaceReady;
    /**
     * Never reset, so this activity instance shows the permission dialog at most once.
     */
    private boolean permissionAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the surface exists, so it is ready before any frame arrives; it is shut
        // down in onDestroy.
        captureManager = new CaptureManager(this);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(this);
        // This activity receives the surface lifecycle callbacks that set surfaceReady.
        surfaceView.getHolder().addCallback(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        hintView = new TextView(this);
        hintView.setTextColor(Color.WHITE);
        hintView.setGravity(Gravity.CENTER);
        hintView.setPadding(32, 32, 32, 96);
        hintView.setText("将二维码放入框内，即可自动扫描");
        root.addView(hintView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        TextView albumButton = new TextView(this);
        albumButton.setTextColor(Color.WHITE);
        albumButton.setPadding(32, 32, 32, 32);
        albumButton.setText("相册");
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // The chosen image comes back through onActivityResult with REQUEST_PICK_IMAGE.
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
        root.addView(albumButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runtime permissions exist only from Android 6.0 (M) on. Without the permission, the
        // method returns before touching the camera, leaving only the album path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 授权框关闭后会再次 onResume，只询问一次。
            if (!permissionAsked) {
                permissionAsked = true;
                // No permission-result callback is handled here; the next onResume checks the
                // permission again and opens the camera if it was granted.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
            }
            hintView.setText("未获得相机权限，可从相册选择二维码图片");
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null if there is none.
            // A RuntimeException, for example when the camera is in use, is treated the same way.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            hintView.setText("未检测到相机，可从相册选择二维码图片");
        } else if (surfaceReady) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The frame callback is cleared before stopping, so no more frames reach the
            // CaptureManager. The camera is released so other apps can use it, and onResume opens
            // it again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the background decoding thread.
        captureManager.onDestroy();
    }

    /**
     * Picks a preview size, rotates and attaches the display, installs the frame callback and
     * starts the preview; any failure is passed to CaptureManager.onPreviewError.
     */
    private void startPreview() {
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<Size> sizes = new ArrayList<>();
            for (Camera.Size s : parameters.getSupportedPreviewSizes()) {
                sizes.add(new Size(s.width, s.height));
            }
            // 相机画面是横向的，取景区域按横向比较。
            Size desired = new Size(Math.max(surfaceView.getWidth(), surfaceView.getHeight()),
                    Math.min(surfaceView.getWidth(), surfaceView.getHeight()));
            // Example: a 1080x1920 portrait surface gives a desired size of 1920x1080. best is
            // null only when the camera lists no sizes, in which case the default preview size
            // stays.
            Size best = new FitXYStrategy().getBestPreviewSize(sizes, desired);
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
                camera.setParameters(parameters);
            }
            // Read back after setParameters so frames are described by the size the camera
            // actually uses; SourceData rejects a buffer smaller than width*height.
            final Camera.Size previewSize = camera.getParameters().getPreviewSize();
            // Rotates only the on-screen preview for portrait; frame data stays landscape, so
            // SourceData gets the unrotated width and height.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    // Every frame is offered; onPreview drops it if a decode is still running or a
                    // result was already taken.
                    captureManager.onPreview(new SourceData(data, previewSize.width, previewSize.height));
                }
            });
            camera.startPreview();
        } catch (Exception e) {
            captureManager.onPreviewError(e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            // The camera was opened in onResume but had to wait for the surface.
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A later surfaceCreated starts the preview again if the camera is open.
        surfaceReady = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and results without an image URI.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Result result = null;
        try {
            Uri uri = data.getData();
            // Any failure reading or decoding the image is caught below and reported the same way
            // as finding no code.
            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // tryHarder is true because an album image is decoded only once, so the slower search
            // and the second binarizer are worth it.
            result = QRCodeManager.decodeBitmap(bitmap, true);
        } catch (Exception e) {
            result = null;
        }
        if (result == null) {
            // The scan page stays open, so the user can try the camera or another image.
            Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
        } else {
            // Same path as a camera hit: vibration and tone, the listener, then the page finishes.
            captureManager.barcodeResult(new BarcodeResult(result));
        }
    }
}

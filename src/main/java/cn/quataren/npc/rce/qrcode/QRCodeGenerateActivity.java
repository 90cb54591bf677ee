/*
 * Shows a group QR card and lets the user save it to storage or forward it as an image message.
 * onCreate reads the card's type, name, target id, portrait and member count from the starting
 * intent and fills the card. It then builds a URL from the configured QR base address plus an
 * encoded key of the target id and current user id, and renders that URL into the QR image. Both
 * buttons go through onClick, which needs storage permissions before it calls viewSaveToImage;
 * that method draws the card layout through getBitmapFromView into a timestamped PNG.
 */
package cn.quataren.npc.rce.qrcode;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.qrcode.qrcodemanager.QRCodeManager;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.quataren.npc.rce.ui.forward.ForwardActivity;
import cn.quataren.npc.rce.ui.forward.ForwardConst;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class QRCodeGenerateActivity extends BaseActivity implements View.OnClickListener {

    private TextView saveButton;
    private Button transferButton;
    /**
     * Layout rendered to a PNG on save or forward; its on-screen size at click time sets the image
     * size.
     */
    private LinearLayout card;
    private String targetId;
    private ImageView icon;
    private TextView memberCount;
    /**
     * Assigned in onCreateActionBar; onCreate uses it to set the group title, so that callback
     * must have run before the GROUP branch.
     */
    BaseActivity.ActionBar mActionBar;
    private String type;
    /**
     * Shown under the QR code; only the GROUP branch assigns it, so otherwise it stays null.
     */
    private String name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_qrcode_generate);

        ImageView qrImage = (ImageView) findViewById(R.id.rce_qr_code);
        TextView qrName = (TextView) findViewById(R.id.rce_qr_name);
        icon = (ImageView) findViewById(R.id.rce_qr_icon);
        memberCount = (TextView) findViewById(R.id.rce_qr_number);
        saveButton = (TextView) findViewById(R.id.rce_qr_save_phone);
        transferButton = (Button) findViewById(R.id.rce_qr_transfer);
        card = (LinearLayout) findViewById(R.id.rce_qr_code_card);

        saveButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);

        String groupPortrait;
        int count;
        // The type arrives as the string form of a QRCodeType constant, so it is compared against
        // String.valueOf of each constant.
        type = getIntent().getStringExtra(Const.QR_CODE_TYPE);
        if (String.valueOf(QRCodeManager.QRCodeType.GROUP).equals(type)) {
            mActionBar.setTitle(getResources().getString(R.string.rce_qrcode_group));

            name =  getIntent().getStringExtra(Const.GROUP_NAME);
            targetId = getIntent().getStringExtra(Const.TARGET_ID);
            groupPortrait = getIntent().getStringExtra(Const.GROUP_PORTRAIT);
            // A missing member size falls back to 0, which is then shown as 0 followed by the
            // person-count text.
            count = getIntent().getIntExtra(Const.GROUP_MEMBER_SIZE, 0);

            ImageLoader.getInstance().displayImage(groupPortrait, icon);
            memberCount.setText(count + getResources().getString(R.string.rce_person_count));
        } else if (String.valueOf(QRCodeManager.QRCodeType.USER).equals(type)) {
        }

        qrName.setText(name);

        String baseUrl = FeatureConfigManager.getInstance().getQRCodeUrl();

        // Without a configured base address no QR can be built, so the screen shows a generic
        // error and closes.
        if (TextUtils.isEmpty(baseUrl)) {
            Toast.makeText(this, R.string.rce_unknown_error, Toast.LENGTH_SHORT)
                .show();
            finish();
        } else {
            // A trailing slash is dropped so that appending "/QR.html" leaves one separator: base
            // "abc/" becomes "abc", giving "abc/QR.html?key=...".
            if (baseUrl.endsWith("/")) {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }

            // The key encodes the group target id together with the logged-in user's id; targetId
            // is set only in the GROUP branch.
            String url = baseUrl + "/QR.html?key=" + QRCodeManager.generateEncodeGroupQR
                (targetId, CacheTask.getInstance().getUserId());
            // The bitmap size comes from the image view's layout parameters, because views are not
            // yet measured during onCreate.
            qrImage.setImageBitmap(QRCodeManager.generateImage(url, qrImage.getLayoutParams().width,
                qrImage.getLayoutParams().height, null));
        }
    }

    @Override
    public void onCreateActionBar(BaseActivity.ActionBar actionBar) {
        super.onCreateActionBar(actionBar);

        // Kept so that onCreate can replace this default title with the group title.
        mActionBar = actionBar;
        mActionBar.setTitle(getResources().getString(R.string.rce_qrcode));
        mActionBar.setOptionVisible(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Both actions write a file to external storage, so both buttons are gated on read and
        // write permission.
        String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // When permission is missing, this click only triggers the request; the user must tap
        // again after granting.
        if (!PermissionCheckUtil.checkPermissions(QRCodeGenerateActivity.this, permissions)) {
            PermissionCheckUtil.requestPermissions(QRCodeGenerateActivity.this, permissions);
        } else {
            switch (view.getId()) {
                case R.id.rce_qr_save_phone:
                    // Success is judged only by a non-empty returned path; passing true also
                    // registers the file with the media scanner.
                    if (!TextUtils.isEmpty(viewSaveToImage(card, true))) {
                        Toast.makeText(this, R.string.rce_save_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, R.string.rce_unknown_error, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.rce_qr_transfer:
                    // Forwarding writes the PNG without a media scan and sends it by its local
                    // path.
                    String path = viewSaveToImage(card, false);
                    if (!TextUtils.isEmpty(path)) {
                        // The absolute path becomes a file URI, used as both the thumbnail and the
                        // full-image URI.
                        String s = "file://" + path;
                        ImageMessage imageMessage = ImageMessage.obtain(Uri.parse(s), Uri.parse(s));
                        // Built with a null target id and PRIVATE type, then handed to
                        // ForwardActivity; the extras flag a single forward that comes from the
                        // group QR screen.
                        Message message = Message.obtain(null, Conversation.ConversationType.PRIVATE, imageMessage);
                        Intent intent = new Intent(QRCodeGenerateActivity.this, ForwardActivity.class);
                        intent.putExtra(ForwardConst.FORWARD_MESSAGE, message);
                        intent.putExtra(ForwardConst.SINGLE_FORWARD, true);
                        intent.putExtra(ForwardConst.IS_FROM_QRCODE_GROUP, true);
                        startActivityForResult(intent, 53);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Renders the view to a PNG in the external storage root, named by the current time in
     * milliseconds. Returns its absolute path, or "" if storage is not mounted or the file cannot
     * be written.
     */
    private String viewSaveToImage(View v, boolean isSave) {
        Bitmap cacheBitmap = getBitmapFromView(v);
        String imagePath = "";
        FileOutputStream fos = null;
        try {
            boolean isHasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            // Throwing here sends control to the catch block, which resets the path to "" as the
            // failure signal.
            if (!isHasSDCard) { // 检查sdcard是否存在
                throw new Exception("Create file failed!");
            }
            File sdRoot = Environment.getExternalStorageDirectory();
            // Names are unique only to the millisecond; a second save within the same millisecond
            // reuses and overwrites the file.
            String name = Calendar.getInstance().getTimeInMillis() + ".png";
            File file = new File(sdRoot, name);
            fos = new FileOutputStream(file);
            // The path is recorded before compressing, so a later failure must clear it again,
            // which the catch does.
            imagePath = file.getAbsolutePath();

            cacheBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();

            // Only the save action registers the file with the media scanner; the scanned path is
            // the same file just written.
            if (file.exists() && isSave) {
                MediaScannerConnection.scanFile(QRCodeGenerateActivity.this, new String[]{sdRoot.getPath() + File.separator + name}, null, null);
            }
        } catch (Exception e) {
            imagePath = "";
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        RceLog.e("save","imagePath=" + imagePath);
        return imagePath;
    }

    private Bitmap getBitmapFromView(View v) {
        // The bitmap matches the view's current laid-out size, so the card must already be
        // measured; createBitmap rejects a zero width or height.
        Bitmap returnedBitmap = Bitmap.createBitmap (v.getWidth() , v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(returnedBitmap);
        Drawable bgDrawable =v.getBackground();
        // Painting the background first, or white when the view has none, keeps transparent areas
        // of the card from becoming transparent pixels in the PNG.
        if (bgDrawable!=null)
            bgDrawable.draw(c);
        else
            c.drawColor(Color.WHITE);
        v. draw(c);
        return returnedBitmap;
    }
}

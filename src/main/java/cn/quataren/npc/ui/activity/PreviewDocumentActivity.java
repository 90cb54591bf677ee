/*
 * Shows a local document whose path arrives in the launching intent, once storage permissions are
 * held. startActivity stores the path under INTENT_LINK, and initView reads it and checks that the
 * file exists. It then either displays the file or asks for permissions. The permission callback
 * displays the file for request code 10086 when both permissions are granted, and onDestroy stops
 * the display.
 */
package cn.quataren.npc.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.widget.PreviewView;

import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 说明：文件显示页面
 */
public class PreviewDocumentActivity extends BaseActivity implements TbsReaderView.ReaderCallback {

    /**
     * Intent extra key for the file path, written by startActivity and read in initView.
     */
    public static final String INTENT_LINK = "link";
    @BindView(R.id.mSuperFileView)
    PreviewView mSuperFileView;
    private TbsReaderView mTbsReaderView;
    private String mFileName, filePath;
    @BindView(R.id.rl_root)
    RelativeLayout rl_root;

    public static void startActivity(Context context, String link) {
        context.startActivity(new Intent(context, PreviewDocumentActivity.class)
                .putExtra(PreviewDocumentActivity.INTENT_LINK, link)
                .putExtra(PreviewDocumentActivity.INTENT_LINK, link));
    }

    @Override
    public void initView() {
        // The path is kept in a field so the permission callback can rebuild the File after the
        // user answers.
        filePath = getIntent().getStringExtra(INTENT_LINK);

        Log.e("xk", "PreviewDocumentActivity filePath:  " + filePath);
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        File file = new File(filePath);

        if (file != null) {
            if (file.exists()) {
                if (!EasyPermissions.hasPermissions(mContext, perms)) {
                    // 10086 is the request code that onRequestPermissionsResult checks before
                    // displaying the file.
                    EasyPermissions.requestPermissions(this, "需要访问手机存储权限,否则无法使用文档预览功能！", 10086, perms);
                } else {
                    mSuperFileView.displayFile(file);
                }
            } else {
                Toast.makeText(mContext, "文件不存在", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permissions are checked again instead of reading grantResults, so the file shows only
        // when both read and write are held.
        if (requestCode == 10086 && EasyPermissions.hasPermissions(mContext,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mSuperFileView.displayFile(new File(filePath));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSuperFileView != null) {
            mSuperFileView.onStopDisplay();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_preview_office;
    }

    /**
     * Reader callbacks are only logged and change nothing on screen.
     */
    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {
        Log.e("xk", " integer  :" + integer);
        Log.e("xk", " o  :" + o);
        Log.e("xk", " o1  :" + o1);
    }

    /**
     * Does nothing on this screen.
     */
    @Override
    public void hideProgress() {

    }
}

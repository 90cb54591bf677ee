/*
 * Rich-text editing screen that returns HTML to its caller. An optional title and HTML come in as
 * intent extras, the HTML is loaded into a RichEditor, and every edit is copied into txtDescH5.
 * When the top bar action finds non-empty text, it is returned as the txt_description_h5 result.
 * Toolbar buttons drive undo/redo, three mutually exclusive alignment toggles and image insertion.
 * For images, the picker result arrives in onActivityResult, the first image is uploaded as
 * multipart, and the returned link is inserted into the editor. Back press asks for confirmation
 * before discarding text, and onDestroy cancels a running upload.
 */
package cn.quataren.npc.ui.activity.edit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.jianyi.UploadPic;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.utils.HtmlUtil;
import cn.quataren.npc.widget.CommonToast;
import cn.quataren.npc.widget.CommonTopBar;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TextEditActivity extends BaseActivity {

    private static final String TAG = "TextEditActivity";

    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.action_align_left)
    ImageButton actionAlignLeft;
    @BindView(R.id.action_align_center)
    ImageButton actionAlignCenter;
    @BindView(R.id.action_align_right)
    ImageButton actionAlignRight;

    @BindView(R.id.editor)
    RichEditor mEditor;


    private String txtDescH5;

    /**
     * Holds only the latest upload: each new upload replaces the reference, and onDestroy cancels
     * whatever it points to.
     */
    private Subscription uploadSubscription;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_text_edit;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public void initView() {
        super.initView();
        commonTop.setOperate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving requires both the raw HTML and the output of HtmlUtil.filter to be
                // non-empty. Otherwise a toast is shown and the screen stays open.
                if (!TextUtils.isEmpty(txtDescH5) && !TextUtils.isEmpty(HtmlUtil.filter(txtDescH5))) {
                    Intent intent = new Intent();
                    intent.putExtra("txt_description_h5", txtDescH5);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    CommonToast.showToastMsg(mContext, "请输入文字内容");
                }
            }
        });
        // initData must run first because initEditor loads txtDescH5 into the editor. Swapping the
        // calls would leave the editor empty even when HTML was passed in.
        initData();
        initEditor();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("title")) {
                commonTop.setTitle(intent.getStringExtra("title"));
            }
            // Prefilled HTML is also the value returned if the user saves without editing.
            if (intent.hasExtra("txt_description_h5")) {
                txtDescH5 = intent.getStringExtra("txt_description_h5");
            }
        }
        LogUtils.d("--11--txtDescH5:" + txtDescH5);
        LogUtils.d(TAG + "--11--走这里了1");
    }

    private void initEditor() {
        LogUtils.d(TAG + "--11--走这里了2");
        mEditor.setEditorFontSize(18);
        mEditor.setTextColor(getResources().getColor(R.color.black));
        mEditor.setEditorBackgroundColor(Color.WHITE);
        mEditor.setPadding(10, 10, 10, 10);
        mEditor.focusEditor();
        mEditor.setInputEnabled(true);
        mEditor.setPlaceholder("点击添加文字");
        // The keyboard is opened here and hidden again in onPause.
        KeyboardUtils.showSoftInput(this);
        // When no HTML was passed, the placeholder stays visible.
        if (!TextUtils.isEmpty(txtDescH5)) {
            mEditor.setHtml(txtDescH5);
        }
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Each change replaces txtDescH5 with the editor's full current HTML, so saving
                // and back press see the text as of the last change callback.
                txtDescH5 = text;
            }
        });
        initEditorDataView();

    }

    /**
     * 初始化 编辑器数据页面
     */
    private void initEditorDataView() {
        // isLeftChanged starts true, so the left button opens highlighted; only its icon changes
        // here, and no alignment is applied to the editor.
        if (isLeftChanged) {
            actionAlignLeft.setImageResource(R.drawable.zuohover);
        }
    }

    @Override
    protected boolean isSetStatusBarThemeColor() {
        return true;
    }

    @Override
    protected boolean isSetStatusBarColorTransparent() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Same emptiness test as saving. Confirming calls finish without setResult, so the caller
        // gets RESULT_CANCELED. Text that is empty, or that HtmlUtil.filter reduces to empty,
        // leaves at once.
        if (!TextUtils.isEmpty(txtDescH5) && !TextUtils.isEmpty(HtmlUtil.filter(txtDescH5))) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
            builder.setTitle("温馨提示");
            builder.setMessage("确认放弃当前编辑文字?");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    TextEditActivity.this.finish();
                }
            });
            builder.create().show();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * At most one of the three alignment flags is true at a time; each flag decides whether its
     * button shows the highlighted icon.
     */
    private boolean isLeftChanged = true;
    private boolean isCenterChanged;
    private boolean isRightChanged;

    @OnClick({R.id.action_undo, R.id.action_redo, R.id.action_pic, R.id.action_align_left, R.id.action_align_center, R.id.action_align_right})
    void onActionClick(View view) {
        switch (view.getId()) {
            case R.id.action_undo:
                mEditor.undo();
                break;
            case R.id.action_redo:
                mEditor.redo();
                break;
            case R.id.action_pic:
                // Opens the gallery; the chosen image arrives later in onActivityResult.
                openPictureSelector(1);
                break;

            case R.id.action_align_left:
                // Each button toggles its own flag. Turning a flag on applies that alignment and
                // clears the other two; turning it off only restores its icon and leaves the
                // editor's alignment unchanged. Example: from the start state with left on,
                // tapping center turns center on and left off, and a second center tap turns all
                // three off.
                isLeftChanged = !isLeftChanged;
                if (isLeftChanged) {
                    mEditor.setAlignLeft();
                    actionAlignLeft.setImageResource(R.drawable.zuohover);
                    if (isCenterChanged) {
                        isCenterChanged = !isCenterChanged;
                        actionAlignCenter.setImageResource(R.drawable.tool_align_center);
                    }
                    if (isRightChanged) {
                        // Inside this branch the expression always yields false, the same as the
                        // plain toggles used elsewhere.
                        isRightChanged = isRightChanged ? false : true;
                        actionAlignRight.setImageResource(R.drawable.tool_align_right);
                    }
                } else {
                    actionAlignLeft.setImageResource(R.drawable.tool_align_left);
                }
                break;
            case R.id.action_align_center:
                isCenterChanged = !isCenterChanged;
                if (isCenterChanged) {
                    mEditor.setAlignCenter();
                    actionAlignCenter.setImageResource(R.drawable.zhonghover);
                    if (isLeftChanged) {
                        isLeftChanged = !isLeftChanged;
                        actionAlignLeft.setImageResource(R.drawable.tool_align_left);
                    }
                    if (isRightChanged) {
                        isRightChanged = isRightChanged ? false : true;
                        actionAlignRight.setImageResource(R.drawable.tool_align_right);
                    }
                } else {
                    actionAlignCenter.setImageResource(R.drawable.tool_align_center);
                }
                break;
            case R.id.action_align_right:
                isRightChanged = !isRightChanged;
                if (isRightChanged) {
                    mEditor.setAlignRight();
                    actionAlignRight.setImageResource(R.drawable.youhover);
                    if (isLeftChanged) {
                        isLeftChanged = !isLeftChanged;
                        actionAlignLeft.setImageResource(R.drawable.tool_align_left);
                    }
                    if (isCenterChanged) {
                        isCenterChanged = isCenterChanged ? false : true;
                        actionAlignCenter.setImageResource(R.drawable.tool_align_center);
                    }
                } else {
                    actionAlignRight.setImageResource(R.drawable.tool_align_right);
                }
                break;
            default:
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy keeps a pending upload from calling hideProgress,
        // showToastMsg or mEditor after the screen is gone.
        if (uploadSubscription != null && !uploadSubscription.isUnsubscribed()) {
            uploadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data is ignored without a message.
        if (resultCode == RESULT_OK && data != null) {
            String localImgPath = "";
            switch (requestCode) {
                // the request code passed to forResult in openPictureSelector
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
                    if (localMediaList != null && localMediaList.size() > 0) {
                        // Only the first item is used, even though the picker allows up to 9
                        // selections. A null first item or an empty path is skipped silently.
                        if (localMediaList.get(0) != null && !TextUtils.isEmpty(localMediaList.get(0).getPath())) {
                            // Prefers the compressed copy when the picker produced one.
                            if (localMediaList.get(0).isCompressed()) {
                                localImgPath = localMediaList.get(0).getCompressPath();
                            } else {
                                localImgPath = localMediaList.get(0).getPath();
                            }

                            if (!TextUtils.isEmpty(localImgPath)) {
                                updatePicture(localImgPath);
                            }
                        }
                    } else {
                        // An empty selection list is the only case here that shows a failure
                        // toast.
                        showToastMsg("选择失败");
                    }
                    break;
            }
        }
    }

    /**
     * 上传图片
     */
    private void updatePicture(String localPath) {

        // With no connection the method returns without uploading and without a message.
        if (NetworkUtils.isConnected()) {
            showProgress("正在上传图片");

            // 以multipart表单字段file上传图片
            File file = new File(localPath);
            // Every upload is declared as image/png, matching the .png format requested from the
            // picker.
            RequestBody uploadfile = RequestBody.create(MediaType.parse("image/png"), file);
            MultipartBody.Part picPart = MultipartBody.Part.createFormData("file", file.getName(), uploadfile);

            Observable<BaseResult<UploadPic>> uploadImg = RetrofitManager.getInstance().getRetrofitInterface().uploadImg(picPart);
            // The request runs on the io scheduler, and its callbacks run on the main thread,
            // where the editor and progress dialog are touched.
            uploadSubscription = uploadImg.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResult<UploadPic>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Any failure hides the progress first; a null throwable leaves no message.
                    hideProgress();
                    if (e != null) {
                        showToastMsg(e.getMessage());
                    }
                }

                @Override
                public void onNext(BaseResult<UploadPic> uploadPicBaseResult) {
                    hideProgress();
                    if (uploadPicBaseResult != null) {
                        // Code 1 with non-null data counts as success and inserts the returned
                        // href as an image with empty alt text. The server message is shown in
                        // both outcomes.
                        if (uploadPicBaseResult.getCode() == 1 && uploadPicBaseResult.getData() != null) {
                            String uploadPicUrl = uploadPicBaseResult.getData().getHref();
                            mEditor.insertImage(uploadPicUrl, "");
                        }
                        showToastMsg(uploadPicBaseResult.message);
                    } else {
                        // A null result body is reported as an upload failure.
                        showToastMsg("上传失败");
                    }
                }
            });
        }
    }

    /**
     * 图片选择
     */
    private void openPictureSelector(int selecMode) {
        // The result comes back through onActivityResult with request code CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9).imageSpanCount(3).selectionMode(selecMode)
                .previewImage(true).isCamera(true)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .compress(true)
                .previewEggs(true)
                .minimumCompressSize(1024)
                .synOrAsy(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}

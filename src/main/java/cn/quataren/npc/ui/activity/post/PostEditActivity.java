/*
 * Runs the screen for writing a new post or editing an existing one, with an HTML editor web view
 * (`content`, from `BaseEditActivity`) and at most one attached video. `initView` wires the top
 * bar's action to `handlerSubmit` and reads the intent extras in `initData`. It then calls
 * `initEditor`, which fills the title and editor when a `PostModel` was passed. Picking a video
 * goes `selectVideo` → `openVideoSelector` → `onActivityResult` → `uploadVideo` →
 * `handlerGetVideoLink`, which fills the shared `videoModel`, `videoUrl` and `videoCover` fields.
 * On submit, an iframe for that video is prepended to the editor HTML, and the result is sent to
 * `Update` when a `PostModel` was passed or to `Create` otherwise.
 */
package cn.quataren.npc.ui.activity.post;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.bean.upload.UploadModel;
import cn.quataren.npc.event.PostSendEvent;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.post.PostModel;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseEditActivity;
import cn.quataren.npc.utils.HtmlUtil;
import cn.quataren.npc.utils.KeyboardUtils;
import cn.quataren.npc.utils.Upload2QiNiu;
import cn.quataren.npc.widget.CommonToast;
import cn.quataren.npc.widget.CommonTopBar;
import cn.quataren.npc.widget.XKProgressDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.LogUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PostEditActivity extends BaseEditActivity {

    @BindView(R.id.title)
    public TextView tv_title;
    @BindView(R.id.tv_video)
    ImageView tv_video;
    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.ll_hide_input)
    LinearLayout llHideInput;
    @BindView(R.id.rl_action)
    RelativeLayout rlAction;


    /**
     * Preset HTML from the "txt_description_h5" extra, pushed into the editor by `loadOver`;
     * `handlerSubmit` and `onBackPressed` declare locals of the same name that shadow it and read
     * the editor instead.
     */
    private String txtDescH5;
    private String addRichEditorContentFrom;

    /**
     * Post being edited, from the "content" extra; non-null switches the editor to prefill and the
     * submit to an update, null means a new post.
     */
    PostModel data;

    /**
     * Cover and link stay empty until `handlerGetVideoLink` succeeds and are reset to "" on
     * removal; the video is embedded only when both are non-empty.
     */
    private String videoCover;
    private String videoUrl;

    @OnClick(R.id.ll_hide_input)
    void onHideInputClick() {
        KeyboardUtils.hideKeyBoard(mContext);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_post_edit;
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
        // The top bar's operate button is the only path to `handlerSubmit` shown here.
        commonTop.setOperate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlerSubmit();
            }
        });
        // `initData` must run before `initEditor`, because `initEditor` reads `data`, which
        // `initData` sets.
        initData();
        initEditor();
    }

    /**
     * 提交
     */
    private void handlerSubmit() {

        // Title comes from the bound `TextView`; an empty title stops the submit before any
        // content is read.
        String title = tv_title.getText().toString();
        if (TextUtils.isEmpty(title)) {
            CommonToast.showToastMsg(mContext, "请输入标题");
            return;
        }

        // Video markup goes first so that it appears above the text in the saved HTML.
        StringBuilder contentH5 = new StringBuilder();
        // 插入视频,和视频封面
        if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(videoCover)) {
            // "&amp;" decodes to "&" inside the HTML attribute, which makes imgUrl a second query
            // parameter of the player URL.
            contentH5.append("<p><iframe width=\"100%\" id=\"dhVideo\" src=\"" +
                    "https://player.example/video_player/?rmvideo=true&videosrc=" + videoUrl + "&amp;imgUrl=" + videoCover +
                    "\" frameborder=\"0\" allowfullscreen=\"\" preload=\"none\"></iframe></p>");
        }

        // 插入内容
        String txtDescH5 = getmContent();
        // `getmContent()` returns the editor's current HTML; it is appended after any video
        // iframe.
        contentH5.append(txtDescH5);

        // Whitespace-only HTML counts as empty, but an attached video alone passes this check even
        // with no text.
        if (TextUtils.isEmpty(contentH5.toString().trim())) {
            CommonToast.showToastMsg(mContext, "请输入内容");
            initView();
            return;
        }

        // `data` chooses between the edit and create requests; both receive the same assembled
        // HTML.
        if (data != null) {
            Update(title, contentH5.toString(), data);
        } else {
            Create(title, contentH5.toString());
        }

    }

    /**
     * 更新帖子
     *
     * @param title
     * @param contentH5
     */
    private void Update(String title, String contentH5, PostModel data) {

        if (data == null) {
            showToastMsg("参数错误");
            return;
        }

        // `wordCount` and `id` are copied unchanged from the original post; only title and content
        // carry the new values.
        Map<String, Object> params = new HashMap<>();
        params.put("wordCount", data.getWordCount());
        params.put("id", data.getId());
        params.put("title", title);
        params.put("content", contentH5.toString());
        Observable<BaseResult> baseObservable = RetrofitManager.getInstance().getRetrofitInterface().postUpdate(params);

        // The request runs on the IO scheduler and callbacks land on the main thread, so toasts
        // and `finish()` are called on the UI thread.
        baseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        showToastMsg(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        // A null result neither toasts nor closes the screen, so the user stays on
                        // the editor.
                        if (baseResult != null) {
                            String msg = baseResult.getMessage();
                            showToastMsg(msg);

                            finish();
                        }
                    }
                });
    }

    /**
     * 创建帖子
     *
     * @param title
     * @param contentH5
     */
    private void Create(String title, String contentH5) {

        Log.e("xk", "title:  " + title);
        Log.e("xk", "txtDescH5:  " + contentH5.toString());


        // Unlike `Update`, no id or word count is sent, since a new post has neither.
        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("content", contentH5.toString());
        Observable<BaseResult> baseObservable = RetrofitManager.getInstance().getRetrofitInterface().postAdd(params);

        baseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        showToastMsg(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        if (baseResult != null) {
                            String msg = baseResult.getMessage();
                            showToastMsg(msg);

                            // Announces the new post to any EventBus subscriber before the screen
                            // closes; `Update` posts no such event.
                            EventBus.getDefault().post(new PostSendEvent());

                            finish();

                        }
                    }
                });
    }

    @OnClick(R.id.tv_video)
    void selectVideo() {

        // A non-null `videoModel` means an upload already succeeded, so the button offers preview
        // or removal (items from `R.array.video`) instead of a new pick.
        if (videoModel != null) {
            new MaterialDialog.Builder(this)
                    .items(R.array.video)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            switch (position) {
                                case 0://预览
                                    Intent intent = new Intent(mContext, PlayVideoActivity.class);
                                    intent.putExtra("TRANSITION", true);
                                    intent.putExtra("VIDEO_URI", videoUrl);
                                    startActivity(intent);
                                    break;
                                case 1://移除

                                    // Clearing all three fields means a later submit embeds no
                                    // video and `handlerGetVideoLink` ignores a link that arrives
                                    // late.
                                    videoModel = null;
                                    videoCover = "";
                                    videoUrl = "";
                                    tv_video.setImageResource(R.drawable.icon_video_normal3x);
                                    break;
                            }
                        }
                    }).show();

        } else {
            // The flag is set before the picker opens so that `onActivityResult` treats the
            // returned `CHOOSE_REQUEST` as a video pick.
            isChoiceVideo = true;
            openVideoSelector();
        }

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("title")) {
                commonTop.setTitle(intent.getStringExtra("title"));
            }
            if (intent.hasExtra("txt_description_h5")) {
                txtDescH5 = intent.getStringExtra("txt_description_h5");
            }
            if (intent.hasExtra("add_richeditor_content_from")) {
                addRichEditorContentFrom = intent.getStringExtra("add_richeditor_content_from");
            }
            // `getSerializableExtra` yields null when the extra is absent, which leaves the screen
            // in create mode.
            data = (PostModel) getIntent().getSerializableExtra("content");
        }
        LogUtils.d("--11--txtDescH5:" + txtDescH5);
    }

    private void initEditor() {
        if (data != null) {
            tv_title.setText(data.getTitle());
            // 页面加载完成后再填入原帖内容
            content.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // `HtmlUtil.escape` prepares the post HTML for use inside the double-quoted
                    // JavaScript string literal passed to `appApi.load`.
                    view.loadUrl("javascript:appApi.load(\"" + HtmlUtil.escape(data.getContent()) + "\")");
                }
            });
        }
    }


    @Override
    public void loadOver() {
        super.loadOver();
        // Loads the preset HTML through the same `appApi.load` call as `initEditor`, and only when
        // the extra supplied some.
        if (!TextUtils.isEmpty(txtDescH5)) {
            content.loadUrl("javascript:appApi.load(\"" + HtmlUtil.escape(txtDescH5) + "\")");
        }
    }

    @Override
    public void onBackPressed() {
        String txtDescH5 = getmContent();
        // A confirmation is shown only if the editor HTML is non-empty and still non-empty after
        // `HtmlUtil.filter`; otherwise back closes normally.
        if (!TextUtils.isEmpty(txtDescH5) && !TextUtils.isEmpty(HtmlUtil.filter(txtDescH5))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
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
                    // Confirming closes without saving; cancelling only dismisses the dialog and
                    // keeps the editor open.
                    finish();
                }
            });
            builder.create().show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Marks that the pending `CHOOSE_REQUEST` result belongs to a video pick.
     */
    public boolean isChoiceVideo = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without an intent are ignored.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    if (isChoiceVideo) {
                        // Only the first selected item is uploaded, even if several come back.
                        List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
                        if (localMedia != null && localMedia.size() > 0) {
                            if (localMedia.get(0) != null) {
                                String videoPath = localMedia.get(0).getPath();
                                uploadVideo(videoPath);
                            }
                        }
                        // The flag is reset after any video result, even an empty one, so the next
                        // result needs a fresh `selectVideo`.
                        isChoiceVideo = false;
                    }
                    break;
            }
        }
    }

    /**
     * 上传视频
     */
    private void uploadVideo(String videoPath) {

        // No extra upload parameters are sent.
        HashMap<String, String> params = new HashMap<String, String>();

        Upload2QiNiu.UploadToQiNiu(mContext, videoPath, params, new Upload2QiNiu.Listener() {
            @Override
            public void onStart() {
                // The progress dialog shown here is hidden in both `onFail` and `onComplete`.
                XKProgressDialog.show(mContext, "视频正在上传......");
            }

            @Override
            public void onFail(Throwable e) {
                XKProgressDialog.hideDialog(mContext);

                showToastMsg("上传失败");
            }

            @Override
            public void onSuccess(Object data) {
                showToastMsg("上传成功");
                UploadModel model = (UploadModel) data;

                // Puts focus back into the web editor through its `appApi.focus()` hook once the
                // upload is done.
                content.loadUrl("javascript:appApi.focus()");
                tv_video.setImageResource(R.drawable.icon_video_selected);
                // `videoModel` must be set before `handlerGetVideoLink`, which reads its name and
                // returns early when it is null.
                videoModel = model;

                handlerGetVideoLink();
            }

            @Override
            public void onComplete() {
                XKProgressDialog.hideDialog(mContext);
            }

            @Override
            public void onProgress(double progress) {
            }
        }, UploadModel.class);
    }

    /**
     * Result of the last successful upload, or null when no video is attached or it was removed.
     */
    private UploadModel videoModel;

    /**
     * 获取视频链接
     */
    private void handlerGetVideoLink() {
        if (videoModel == null) {
            showToastMsg("获取视频链接参数错误");
            return;
        }

        // The stored name is the key for both the link request and the cover URL, so an empty name
        // aborts.
        if (TextUtils.isEmpty(videoModel.getName())) {
            showToastMsg("获取视频链接参数错误");
            return;
        }

        Observable<BaseResult<String>> observable = RetrofitManager.getInstance().getRetrofitInterface().getVideoLink(videoModel.getName());

        // Even with `observeOn` listed before `subscribeOn`, the callbacks run on the main thread
        // and the request runs on IO.
        observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseResult<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        showToastMsg(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        // If the video was removed while the request was in flight, the late link
                        // is dropped, so the removal is not undone.
                        if (videoModel == null) {
                            return;
                        }
                        // The response's `data` holds the playable link as a string.
                        videoUrl = (String) baseResult.data;

                        // 直接用七牛
                        videoCover = "http://video-cover.example/" + videoModel.getName() + "?vframe/jpg/offset/2";

                    }
                });
    }

    /**
     * 视频选择器
     */
    public PictureSelector openVideoSelector(){

        // The result returns through `onActivityResult` with `PictureConfig.CHOOSE_REQUEST`.
        PictureSelector pictureSelector = PictureSelector.create(this);

        pictureSelector.openGallery(PictureMimeType.ofVideo())
                .imageSpanCount(4)          //显示多少张
                .selectionMode(PictureConfig.SINGLE)    //单选
                .maxSelectNum(1000)
                .minSelectNum(0)
                .previewVideo(false)                     //预览
                .compress(true)           //压缩
                .isCamera(false)
                .recordVideoSecond(60000)
                .forResult(PictureConfig.CHOOSE_REQUEST);

        // The returned selector is not used by `selectVideo`.
        return pictureSelector;
    }
}

/*
 * Shows the user's avatar full size and lets them replace it. initView loads the URL passed as the
 * avatar_url extra. The button opens a single-image picker with a square crop, and the cropped
 * file comes back in onActivityResult. That path goes through Luban compression and is uploaded as
 * a multipart part with uploadImg, and the returned href is then sent to updateAvatar. On success
 * the stored user, the IM user-info cache and, through RefreshPersonAvatarEvent, EventBus
 * subscribers get the new URL, and the screen closes. uploadPicUrl carries the href from the
 * upload callback to the avatar callback.
 */
package cn.quataren.npc.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.event.RefreshPersonAvatarEvent;
import cn.quataren.npc.model.jianyi.UploadPic;
import cn.quataren.npc.model.user.UserBean;
import cn.quataren.npc.model.yian.YianObj;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.utils.NetWorkUtils;
import cn.quataren.npc.utils.UserManager;
import cn.quataren.npc.widget.CommonTopBar;
import cn.quataren.npc.widget.ResizableImageView;
import cn.rongcloud.rce.lib.IMTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImgPreviewActivity extends BaseActivity {
    @BindView(R.id.photo_view)
    ResizableImageView photoView;
    @BindView(R.id.btn_updateAvatar)
    Button btnUpdateAvatar;
    @BindView(R.id.commonTop)
    CommonTopBar commonTop;

    /**
     * The URL from the avatar_url extra; it stays null when the extra is absent.
     */
    private String avatarUrl;
    /**
     * The href returned by the upload; it is set before updateAvatar is called and read again in
     * that call's success callback.
     */
    private String uploadPicUrl;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_img_preview;
    }


    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        // Without the extra nothing is loaded, and the image view keeps whatever the layout gives
        // it.
        if (intent != null && intent.hasExtra("avatar_url")) {
            avatarUrl = intent.getStringExtra("avatar_url");

            RequestOptions options = new RequestOptions();
            // No animation, icon_mrtx while loading, and Glide's ALL disk strategy, which caches
            // both the source and the resized result.
            options.dontAnimate()
                    .placeholder(R.drawable.icon_mrtx)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with((Context) mContext)
                    .load(avatarUrl)
                    .thumbnail(0.4f)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(options)
                    .into(photoView);
        }
    }

    @OnClick(R.id.btn_updateAvatar)
    void onUpdateAvatar() {
        openPictureSelector();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a null intent or any other request code is ignored.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // must match the code passed to forResult in openPictureSelector
                if (requestCode == PictureConfig.CHOOSE_REQUEST) {//图片选择器
                    List<LocalMedia> resultList = PictureSelector.obtainMultipleResult(data);
                    // The selection mode is single, so only the first item is used; an empty list
                    // does nothing.
                    if (resultList != null && resultList.size() > 0) {
                        LocalMedia localMedia = resultList.get(0);
                        if (localMedia != null) {
                            // getCutPath is the cropped file, which exists because the picker has
                            // cropping enabled.
                            final String path = localMedia.getCutPath();
                            compressMulti(path);
                        }
                    }
                }
            }
        }
    }


    private void compressMulti(final String path) {
        Luban.with(mContext)
                .load(path)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // On success the compressed copy is uploaded.
                        uploadIcon(file.getPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression failure falls back to the uncompressed crop, so the upload
                        // still happens.
                        uploadIcon(path);
                    }
                }).launch();
    }

    /**
     * 上传附件
     */
    private void uploadIcon(String path) {
        // When offline, the picked image is dropped without any message.
        if (NetWorkUtils.isConnected(mContext)) {
            showProgress("正在上传图片");
            File file = new File(path);
            // The part is named file, carries the file's own name, and is sent as image/png
            // whatever the picked format.
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            MultipartBody.Part picPart =
                    MultipartBody.Part.createFormData("file", file.getName(), requestBody);

            // Of the upload's returned data, only getHref is used.
            Observable<BaseResult<UploadPic>> uploadImg = RetrofitManager.getInstance().getRetrofitInterface().uploadImg(picPart);
            uploadImg.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResult<UploadPic>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            hideProgress();
                            if (e != null) {
                                showToastMsg(e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(BaseResult<UploadPic> result) {
                            // This dialog is hidden before the second request shows its own.
                            hideProgress();

                            if (result != null) {
                                // The call goes on to updateAvatar only when the code is 1 and a
                                // data payload is present.
                                if (result.getCode() == 1 && result.getData() != null) { //上传成功
                                    uploadPicUrl = result.getData().getHref();

                                    //设置个人头像
                                    showProgress("正在设置头像");
                                    // The avatar is set by URL, so this second call depends on the
                                    // first upload having succeeded.
                                    RetrofitManager.getInstance().getRetrofitInterface().updateAvatar(uploadPicUrl)
                                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Subscriber<BaseResult<YianObj>>() {
                                                @Override
                                                public void onCompleted() {
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    hideProgress();
                                                    if (e != null) {
                                                        showToastMsg(e.getMessage());
                                                    }
                                                }

                                                @Override
                                                public void onNext(BaseResult<YianObj> result) {
                                                    hideProgress();
                                                    if (result != null) {
                                                        // The server message is toasted for any non-null
                                                        // reply, before the code is checked.
                                                        showToastMsg(result.message);
                                                        if (result.getCode() == 1) {
                                                            UserBean user = UserManager.getUserBean();
                                                            if (user != null) {
                                                                // The saved user gets the new head image URL. The IM
                                                                // user-info cache is then refreshed with the user id
                                                                // as a string, the user name and the same URL.
                                                                user.setHeadImage(uploadPicUrl);
                                                                UserManager.saveUserInfo(user);

                                                                // 更新融云头像数据
                                                                UserInfo userInfo = new UserInfo(String.valueOf(user.getId()), user.getUserName(),
                                                                        Uri.parse(uploadPicUrl));
                                                                IMTask.IMKitApi.refreshUserInfoCache(userInfo);
                                                            }

                                                            // The screen closes even when no user is stored, and
                                                            // RefreshPersonAvatarEvent then carries the new URL
                                                            // to EventBus subscribers.
                                                            finish();
                                                            EventBus.getDefault().post(new RefreshPersonAvatarEvent(uploadPicUrl));
                                                        }
                                                    }
                                                }
                                            });
                                }
                            } else {
                                // This else pairs with the null check, so the failure toast
                                // appears only for a null reply; a non-null reply with another
                                // code or no data shows nothing.
                                showToastMsg("上传失败");
                            }
                        }
                    });
        }
    }


    /**
     * 打开图片选择器
     */
    private void openPictureSelector() {
        // Opens the gallery with a camera option and a square 1:1 crop frame that can be dragged
        // and scaled. Crop quality is 60, and the result comes back to onActivityResult with code
        // CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 选择模式
                .maxSelectNum(1000)// 最大图片选择数量 int
                .minSelectNum(0)// 最小选择数量 int
                .previewImage(true)// 是否可预览图片 true or false
                .compress(true)// 是否压缩 true or false
                .cropCompressQuality(60)// 裁剪压缩质量 int
                .enableCrop(true)// 是否裁剪 true or false
                .withAspectRatio(1, 1)// 裁剪比例
                .isCamera(true)// 是否显示拍照按钮 true or false
                .hideBottomControls(false)// 是否隐藏uCrop工具栏 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false  true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false  true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调 onActivityResult
    }
}

package cn.quataren.npc.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.quataren.npc.R;
import cn.quataren.npc.app.AppApplication;
import cn.quataren.npc.model.ShareModel;
import cn.quataren.npc.rce.ui.forward.ForwardActivity;
import cn.quataren.npc.rce.ui.forward.ForwardConst;
import cn.quataren.npc.ui.activity.user.LoginActivity;
import cn.quataren.npc.widget.CommonToast;
import cn.rongcloud.rce.lib.IMTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.othershe.nicedialog.ViewHolder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class ShareUtils {

    /**
     * Written only by the loader thread in getImgPathFromCache; being static, each new load
     * overwrites the bitmap left by an earlier one.
     */
    static Bitmap sendBitmap;

    /**
     * The dialog is attached through fragmentManager, shown at the bottom with a 0.3 dim. Each
     * click listener captures mContext and share, and each platform button dismisses the sheet
     * right after handing off to handlerShare.
     */
    public static void toDoShare(final Context mContext, final ShareModel share, FragmentManager fragmentManager) {
        NiceDialog.init()
                .setLayoutId(R.layout.share_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        holder.setOnClickListener(R.id.ll_pyq, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handlerShare(mContext, share, SHARE_MEDIA.WEIXIN_CIRCLE);
                                dialog.dismiss();
                            }
                        });
                        holder.setOnClickListener(R.id.ll_wechat, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handlerShare(mContext, share, SHARE_MEDIA.WEIXIN);
                                dialog.dismiss();
                            }
                        });
                        holder.setOnClickListener(R.id.ll_qq, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handlerShare(mContext, share, SHARE_MEDIA.QQ);
                                dialog.dismiss();
                            }
                        });
                        holder.setOnClickListener(R.id.ll_weibo, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handlerShare(mContext, share, SHARE_MEDIA.SINA);
                                dialog.dismiss();
                            }
                        });

                        holder.setOnClickListener(R.id.ll_sharefriend, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A logged-out user is sent to LoginActivity and the sheet stays
                                // open, so they can pick again after returning.
                                if (!UserManager.isLogin()) {
                                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                                } else {
                                    // Forwarding is attempted only while the IM connection status
                                    // is CONNECTED; otherwise a toast asks the user to log in
                                    // again and the sheet is left showing.
                                    if (IMTask.IMLibApi.getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                                        // The body is the title, a newline, then the URL, so title
                                        // "Hi" and url "u" give "Hi\nu".
                                        TextMessage textMessage = TextMessage.obtain(share.title + "\n" + share.url);// 内容
                                        // Built with an empty target id and conversation type
                                        // NONE, so the message carries only its content; it
                                        // travels to ForwardActivity as an intent extra with
                                        // SINGLE_FORWARD set to true.
                                        Message newMessage = Message.obtain("", Conversation.ConversationType.NONE, textMessage);
                                        Intent intent = new Intent(mContext, ForwardActivity.class);
                                        intent.putExtra(ForwardConst.FORWARD_MESSAGE, newMessage);
                                        intent.putExtra(ForwardConst.SINGLE_FORWARD, true);
                                        mContext.startActivity(intent);
                                        dialog.dismiss();
                                    } else {
                                        CommonToast.showToastMsg(AppApplication.getsInstance(), "未连接IM服务器，请重新登录");
                                    }
                                }
                            }
                        });

                        holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .show(fragmentManager);
    }


    /**
     * The context is cast to Activity, so callers must pass an Activity context. The card uses
     * model.url as its link and model.title as its title, and model.title is also sent as plain
     * text alongside it.
     */
    public static void handlerShare(Context context, ShareModel model, SHARE_MEDIA platform) {
        UMImage image = new UMImage(context, R.mipmap.logo);//资源文件
        UMWeb web = new UMWeb(model.url);
        web.setTitle(model.title);//标题
        web.setThumb(image);  //缩略图
        // An empty content falls back to the title, so content "" with title "Notice" yields
        // description "Notice".
        web.setDescription(TextUtils.isEmpty(model.content) ? model.title : model.content);//描述
        // Only onResult and onError give feedback; onStart and onCancel do nothing, so a cancelled
        // share is silent.
        new ShareAction((Activity) context).withText(model.title).setPlatform(platform).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                CommonToast.showToastMsg(AppApplication.getsInstance(), "分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // The throwable's message is appended after a space, so the user sees the
                // platform's reason beside the failure text.
                CommonToast.showToastMsg(AppApplication.getsInstance(), "分享失败 " + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        }).share();
    }

    /**
     * The clip uses the same title-newline-URL text as the IM message, labelled "text", and a
     * toast confirms the copy.
     */
    private static void copyToClipboard(Context mContext, ShareModel model) {
        ClipboardManager myClipboard;
        myClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("text", model.title + "\n" + model.url);
        myClipboard.setPrimaryClip(myClip);
        CommonToast.showToastMsg(AppApplication.getsInstance(), "复制成功");
    }

    /**
     * 构造一个用于请求的唯一标识
     *
     * @param type 分享的类型, 图片类型、文本类型、网页类型、音乐类型、视频类型
     * @return 唯一标识
     */
    private static String buildTransaction(final String type) {
        // The tag is the type followed by the current millisecond count, so type "webpage" at 1234
        // ms gives "webpage1234"; a null type yields just "1234".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private static String getImgPathFromCache(Context context, String img_url) {
        if(!TextUtils.isEmpty(img_url)) {
            // downloadOnly at original size returns a future for the file in Glide's disk cache;
            // its get() blocks until the download finishes, so it is waited on from a separate
            // thread.
            final FutureTarget<File> future = Glide.with(context)
                    .load(img_url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            // Decode the cached file off the main thread and keep the bitmap in sendBitmap
            Thread loadPicThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    File cacheFile = null;
                    try {
                        // An interrupt or a failed load is caught and only printed, leaving
                        // sendBitmap as it was.
                        cacheFile = future.get();
                        String absolutePath = cacheFile.getAbsolutePath();
                        Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);
                        // BitmapFactory.decodeFile returns null when the file cannot be decoded,
                        // so sendBitmap may be set to null here.
                        sendBitmap = bitmap;
                        Log.e("xk", " transform image cache  absolutePath to bitmap   " + bitmap);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            });
            loadPicThread.start();
        }
        return null;
    }

}

// Stand-in for the Umeng share SDK (com.umeng.socialize.ShareAction), which no registry serves. The
// WeChat, QQ and Weibo clients are not rebuilt: share() hands the text and the page (title,
// description, link) to the system share sheet, and tells the listener it started, then that it
// went through, or the error when no app can take it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity mActivity;
    private String mText;
    private SHARE_MEDIA mPlatform;
    private UMWeb mWeb;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        StringBuilder text = new StringBuilder();
        if (mWeb != null) {
            append(text, mWeb.getTitle());
            append(text, mWeb.getDescription());
            append(text, mWeb.toUrl());
        } else {
            append(text, mText);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, mText);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (mListener != null) {
            mListener.onStart(mPlatform);
        }
        try {
            mActivity.startActivity(Intent.createChooser(send, "分享到"));
            if (mListener != null) {
                mListener.onResult(mPlatform);
            }
        } catch (ActivityNotFoundException e) {
            if (mListener != null) {
                mListener.onError(mPlatform, e);
            }
        }
    }

    private static void append(StringBuilder text, String part) {
        if (!TextUtils.isEmpty(part)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(part);
        }
    }
}

/*
 * Loads an image from a URL into an ImageView with Glide, showing one placeholder resource both
 * while loading and on failure.
 */
package cn.quataren.npc.utils.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载：加载中和失败时显示占位图
 */
public class GlideUtils {

    public static void loadImage(Context context, ImageView imageView, String url, int placeholder) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }
}

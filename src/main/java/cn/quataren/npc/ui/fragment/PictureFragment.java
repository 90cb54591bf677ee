/*
 * Shows one image as a full preview. A caller builds the fragment with getInstance and an image
 * path, the path travels in the argument bundle, and onCreateView reads it back and has Glide load
 * it into the resizable image view.
 */
package cn.quataren.npc.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.ResizableImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.socks.library.KLog;

/**
 * 图片预览
 */
public class PictureFragment extends Fragment {

    /**
     * Bundle key shared by getInstance, which writes the path, and onCreateView, which reads it.
     */
    private static final String PATH = "path_pic";
    private String path;
    private ResizableImageView photoView;

    public static PictureFragment getInstance(String path) {
        PictureFragment fragment = new PictureFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PATH, path);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_picture_preview, container, false);
        photoView = (ResizableImageView) contentView.findViewById(R.id.photo_view);
        if (getArguments() != null) {
            // If no arguments were set, path stays null and that null is what gets logged and
            // loaded below.
            path = getArguments().getString(PATH);
        }
        KLog.e(path);
        RequestOptions options = new RequestOptions();
        options.dontAnimate()
                .placeholder(R.drawable.pic_fengmian_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Glide first fetches a copy at 40% of the view's size as a quick thumbnail and shows the
        // placeholder until something arrives. It caches both the source and the resized image on
        // disk.
        Glide.with(getActivity())
                .load(path)
                .thumbnail(0.4f)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(photoView);
        return contentView;
    }

}

// Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelectionModel), which no registry
// serves: the options of one pick, handed to PictureSelectorActivity. The picker acts on the kind
// of media, selection mode and counts, columns, gif filter, video length, crop (aspect ratio,
// size, quality) and compression; the options of the camera, preview and crop screens it does not
// have are accepted and have no effect.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

public class PictureSelectionModel {

    static final String MIME_TYPE = "mime_type";
    static final String SELECTION_MODE = "selection_mode";
    static final String MAX_SELECT = "max_select";
    static final String MIN_SELECT = "min_select";
    static final String SPAN_COUNT = "span_count";
    static final String GIF = "gif";
    static final String VIDEO_MAX_SECOND = "video_max_second";
    static final String COMPRESS = "compress";
    static final String MIN_COMPRESS_SIZE = "min_compress_size";
    static final String CROP = "crop";
    static final String ASPECT_X = "aspect_x";
    static final String ASPECT_Y = "aspect_y";
    static final String CROP_WIDTH = "crop_width";
    static final String CROP_HEIGHT = "crop_height";
    static final String CROP_QUALITY = "crop_quality";

    private final Activity mActivity;
    private final Intent mIntent;

    PictureSelectionModel(Activity activity, int mimeType) {
        mActivity = activity;
        mIntent = new Intent(activity, PictureSelectorActivity.class);
        mIntent.putExtra(MIME_TYPE, mimeType);
    }

    public PictureSelectionModel selectionMode(int mode) {
        mIntent.putExtra(SELECTION_MODE, mode);
        return this;
    }

    public PictureSelectionModel maxSelectNum(int num) {
        mIntent.putExtra(MAX_SELECT, num);
        return this;
    }

    public PictureSelectionModel minSelectNum(int num) {
        mIntent.putExtra(MIN_SELECT, num);
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        mIntent.putExtra(SPAN_COUNT, count);
        return this;
    }

    public PictureSelectionModel isGif(boolean gif) {
        mIntent.putExtra(GIF, gif);
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int seconds) {
        mIntent.putExtra(VIDEO_MAX_SECOND, seconds);
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        mIntent.putExtra(COMPRESS, compress);
        return this;
    }

    /** Images no bigger than this many KB are not compressed. */
    public PictureSelectionModel minimumCompressSize(int size) {
        mIntent.putExtra(MIN_COMPRESS_SIZE, size);
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        mIntent.putExtra(CROP, enable);
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        mIntent.putExtra(ASPECT_X, x);
        mIntent.putExtra(ASPECT_Y, y);
        return this;
    }

    public PictureSelectionModel cropWH(int width, int height) {
        mIntent.putExtra(CROP_WIDTH, width);
        mIntent.putExtra(CROP_HEIGHT, height);
        return this;
    }

    public PictureSelectionModel cropCompressQuality(int quality) {
        mIntent.putExtra(CROP_QUALITY, quality);
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean enable) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean enable) {
        return this;
    }

    public PictureSelectionModel sizeMultiplier(float multiplier) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int seconds) {
        return this;
    }

    public PictureSelectionModel videoQuality(int quality) {
        return this;
    }

    public PictureSelectionModel imageFormat(String suffix) {
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean sync) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hide) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean enable) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean show) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean show) {
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean enable) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean enable) {
        return this;
    }

    public void forResult(int requestCode) {
        mActivity.startActivityForResult(mIntent, requestCode);
    }
}

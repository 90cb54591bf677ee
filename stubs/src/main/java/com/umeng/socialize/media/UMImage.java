// Stand-in for the Umeng share SDK (com.umeng.socialize.media.UMImage), which no registry serves:
// a share thumbnail from a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int mResId;

    public UMImage(Context context, int resId) {
        mResId = resId;
    }
}

// Stand-in for the IM SDK's UI kit: the kit's settings (the largest file it sends) and the context
// the app's activities attach with.
package io.rong.imkit;

import android.content.Context;

public class RongConfigurationManager {
    private static final RongConfigurationManager sInstance = new RongConfigurationManager();
    private int mFileMaxSize = 100;

    public static RongConfigurationManager getInstance() {
        return sInstance;
    }

    /** The kit keeps the system's language, so the activity's own context serves. */
    public Context getConfigurationContext(Context newBase) {
        return newBase;
    }

    /** The largest file (in MB) the kit sends. */
    public void setFileMaxSize(Context context, int size) {
        mFileMaxSize = size;
    }

    public int getFileMaxSize() {
        return mFileMaxSize;
    }
}

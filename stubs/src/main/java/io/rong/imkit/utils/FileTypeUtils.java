// Stand-in for the IM SDK's UI kit: the icon of a file; the stand-in has one for every type.
package io.rong.imkit.utils;

import io.rong.imkit.R;

public class FileTypeUtils {

    public static int fileTypeImageId(String fileName) {
        return R.drawable.rc_file_icon;
    }
}

/*
 * Builds ACTION_VIEW intents that hand a local file to another app, with a fixed MIME type per
 * document kind, and tests file names against lists of endings.
 */
package cn.quataren.npc.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

/**
 * 用其他应用打开本地文件：按类型构造 ACTION_VIEW 的 Intent
 */
public class OpenFiles {

    /**
     * 文件名是否以数组中某个后缀结尾（不区分大小写）
     */
    public static boolean checkEndsWithInStringArray(String checkItsEnd, String[] fileEndings) {
        if (checkItsEnd == null || fileEndings == null) {
            return false;
        }
        String lower = checkItsEnd.toLowerCase(Locale.ROOT);
        for (String aEnd : fileEndings) {
            // Endings are compared as given, with no dot added: "doc" matches both "a.doc" and
            // "adoc", and ".doc" matches only the former.
            if (lower.endsWith(aEnd.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private static Intent viewIntent(File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets the intent be started from a non-Activity Context, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type);
        return intent;
    }

    public static Intent getPdfFileIntent(File file) {
        return viewIntent(file, "application/pdf");
    }

    public static Intent getWordFileIntent(File file) {
        return viewIntent(file, "application/msword");
    }

    public static Intent getTextFileIntent(File file) {
        return viewIntent(file, "text/plain");
    }

    public static Intent getExcelFileIntent(File file) {
        return viewIntent(file, "application/vnd.ms-excel");
    }

    public static Intent getPPTFileIntent(File file) {
        return viewIntent(file, "application/vnd.ms-powerpoint");
    }

    public static Intent getImageFileIntent(File file) {
        // The wildcard type lets any app that views images accept the file, whatever the image
        // format.
        return viewIntent(file, "image/*");
    }
}

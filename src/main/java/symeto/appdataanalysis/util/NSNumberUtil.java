/*
 * Keeps one random device code in private SharedPreferences: the first call stores a new value,
 * and later calls read it back.
 */
package symeto.appdataanalysis.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备唯一码：第一次生成后保存在本机，之后每次返回同一个值。
 */
public class NSNumberUtil {
    private static final String PREFS = "appdataanalysis";
    private static final String KEY_UNIQUE_CODE = "uniqueCode";

    public NSNumberUtil(Context context) {
    }

    public String getUniqueCode(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String code = sp.getString(KEY_UNIQUE_CODE, null);
        if (code == null) {
            // A UUID with its dashes removed, 32 hex characters. apply writes in the background,
            // and later reads through the preferences already return the value.
            code = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_UNIQUE_CODE, code).apply();
        }
        return code;
    }
}

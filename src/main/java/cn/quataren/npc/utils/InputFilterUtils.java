/*
 * Input checks for text fields: a regex test for mainland mobile numbers, and a filter that keeps
 * spaces out of an EditText.
 */
package cn.quataren.npc.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 输入校验与过滤
 */
public class InputFilterUtils {

    /**
     * 简单校验：1 开头的 11 位数字
     */
    public static boolean isChinaPhoneLegal_simple(String phone) {
        // matches() tests the whole string, so "138001380001" (12 digits) and "23800138000" both
        // fail.
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * 禁止输入空格
     */
    public static void setEditTextInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning null keeps the inserted text as it is. Otherwise the spaces are
                // stripped, so pasting "a b" inserts "ab".
                if (source.toString().contains(" ")) {
                    return source.toString().replace(" ", "");
                }
                return null;
            }
        };
        // setFilters replaces every existing filter on the EditText, including any maxLength from
        // the layout.
        editText.setFilters(new InputFilter[]{filter});
    }
}

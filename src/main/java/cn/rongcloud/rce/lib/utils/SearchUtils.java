/*
 * Turns names into pinyin strings for search columns and finds where a keyword lies in a name.
 * spellings expands each character, through readingsOf, into combinations of readings, and
 * fullSearchableString and initialSearchableString flatten those combinations into strings.
 * rangeOfKeyword first tries a case-insensitive substring, then runs the recursive match over the
 * readings of each character. All readings come from pinyin4j with the shared FORMAT, which the
 * static block sets up before any method can run.
 */
package cn.rongcloud.rce.lib.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 生成名字的拼音检索串，并找出关键字在名字中的匹配范围。
 * <p>
 * 全拼检索串由名字每个字起始的全拼后缀组成，每段以 '$' 开头，如 "张三" 为 "$zhangsan$san"，
 * 所以 LIKE '%$' || 关键字 || '%' 能从任一字开始匹配全拼；首字母检索串如 "zs"。
 * 多音字的每种读法都会列出（组合数受 MAX_COMBINATIONS 限制），首字母串之间也以 '$' 分隔。
 */
public class SearchUtils {

    /**
     * Once the new list already holds this many spellings, each further spelling only takes the
     * next character's first reading, so the count stops multiplying.
     */
    private static final int MAX_COMBINATIONS = 8;
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        // Output is lowercase, without tones, with ü written as v. Readings that differ only by
        // tone then become equal, and readingsOf merges them.
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 关键字在原文中的匹配范围，start 与 end 都是原文的字符下标（含 end）。
     */
    public static class Range {
        private int start;
        private int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }

    /**
     * Each spelling gives one suffix per syllable, from that syllable to the end, each led by '$';
     * for example, [a, bb, c] gives "$abbc$bbc$c". The set keeps first-seen order and drops
     * suffixes that two spellings share. Null, empty or all-whitespace text gives an empty string.
     */
    public static String fullSearchableString(String text) {
        if (text == null) {
            return "";
        }
        Set<String> suffixes = new LinkedHashSet<>();
        for (List<String> spelling : spellings(text)) {
            for (int i = 0; i < spelling.size(); i++) {
                StringBuilder suffix = new StringBuilder("$");
                for (int j = i; j < spelling.size(); j++) {
                    suffix.append(spelling.get(j));
                }
                suffixes.add(suffix.toString());
            }
        }
        StringBuilder builder = new StringBuilder();
        for (String suffix : suffixes) {
            builder.append(suffix);
        }
        return builder.toString();
    }

    /**
     * Joins the distinct first-letter strings of all spellings, with '$' only between them; for
     * example, spellings [a, bb] and [c, bb] give "ab$cb".
     */
    public static String initialSearchableString(String text) {
        if (text == null) {
            return "";
        }
        Set<String> initials = new LinkedHashSet<>();
        for (List<String> spelling : spellings(text)) {
            StringBuilder builder = new StringBuilder();
            for (String syllable : spelling) {
                builder.append(syllable.charAt(0));
            }
            initials.add(builder.toString());
        }
        StringBuilder builder = new StringBuilder();
        for (String initial : initials) {
            if (builder.length() > 0) {
                builder.append('$');
            }
            builder.append(initial);
        }
        return builder.toString();
    }

    /**
     * 先按原文（不区分大小写）查找，找不到再按拼音查找：从某个字起，关键字依次匹配各字的全拼或首字母，
     * 最后一个字可只匹配全拼的开头，如 "张三丰" 中 "zs"、"sanf"、"zhangsan" 都能匹配。找不到时返回 null。
     */
    public static Range rangeOfKeyword(String text, String keyword) {
        if (text == null || keyword == null || keyword.length() == 0) {
            return null;
        }
        String lowerKeyword = keyword.toLowerCase(Locale.getDefault());
        int index = text.toLowerCase(Locale.getDefault()).indexOf(lowerKeyword);
        if (index >= 0) {
            // End is inclusive: a two-character hit at index 3 gives Range(3, 4).
            return new Range(index, index + keyword.length() - 1);
        }
        List<String[]> readings = new ArrayList<>();
        // Whitespace keeps its own entry here, unlike in spellings, so each index in readings is
        // the same index in text.
        for (int i = 0; i < text.length(); i++) {
            readings.add(readingsOf(text.charAt(i)));
        }
        // The earliest starting character that matches wins.
        for (int start = 0; start < text.length(); start++) {
            int end = match(readings, start, lowerKeyword, 0);
            if (end >= 0) {
                return new Range(start, end);
            }
        }
        return null;
    }

    /**
     * 从第 charIndex 个字、关键字的第 pos 位起匹配，成功时返回最后一个匹配的字的下标，否则返回 -1。
     */
    private static int match(List<String[]> readings, int charIndex, String keyword, int pos) {
        // Running past the last character with keyword letters still left makes this path fail.
        if (charIndex >= readings.size()) {
            return -1;
        }
        String rest = keyword.substring(pos);
        // Each reading is tried three ways. If the rest of the keyword is a prefix of the reading,
        // the match ends here. If the reading is a prefix of the rest, it is consumed and the next
        // character is tried. If only the first letter matches, one keyword letter is consumed.
        // For example, "sanf" starting at 三 consumes "san", then "f" is a prefix of "feng", so
        // that index is returned. The rest is never empty, because an exact fit already returns at
        // the first test.
        for (String reading : readings.get(charIndex)) {
            if (reading.startsWith(rest)) {
                return charIndex;
            }
            if (rest.startsWith(reading)) {
                int end = match(readings, charIndex + 1, keyword, pos + reading.length());
                if (end >= 0) {
                    return end;
                }
            }
            if (rest.charAt(0) == reading.charAt(0)) {
                if (rest.length() == 1) {
                    return charIndex;
                }
                int end = match(readings, charIndex + 1, keyword, pos + 1);
                if (end >= 0) {
                    return end;
                }
            }
        }
        return -1;
    }

    /**
     * 一个字的各种读法；非汉字为其小写形式本身。
     */
    private static String[] readingsOf(char c) {
        String[] pinyins = null;
        try {
            pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // 格式固定，不会出现
        }
        // Characters that pinyin4j has no reading for, such as digits or Latin letters, match as
        // their own lowercase form.
        if (pinyins == null || pinyins.length == 0) {
            return new String[]{String.valueOf(Character.toLowerCase(c))};
        }
        Set<String> unique = new LinkedHashSet<>();
        for (String pinyin : pinyins) {
            unique.add(pinyin);
        }
        return unique.toArray(new String[0]);
    }

    /**
     * 原文的各种拼读（每种为逐字的音节列表），多音字展开后最多 MAX_COMBINATIONS 种。
     */
    private static List<List<String>> spellings(String text) {
        List<List<String>> result = new ArrayList<>();
        // Starting from one empty spelling gives the first character something to extend; empty
        // text returns that list unchanged.
        result.add(new ArrayList<String>());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                continue;
            }
            String[] readings = readingsOf(c);
            List<List<String>> next = new ArrayList<>();
            for (List<String> spelling : result) {
                for (String reading : readings) {
                    if (next.size() >= MAX_COMBINATIONS && reading != readings[0]) {
                        continue;
                    }
                    List<String> copy = new ArrayList<>(spelling);
                    copy.add(reading);
                    next.add(copy);
                }
            }
            result = next;
        }
        return result;
    }
}

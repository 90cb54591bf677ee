/*
 * Converts Chinese text to pinyin with pinyin4j, using one shared output format that the static
 * block sets once to lowercase with no tone marks.
 */
package cn.quataren.npc.widget.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）
 */
public class PinyinUtils {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * 汉字换成小写无声调的拼音（多音字取第一个读音），其他字符原样保留，
     * 如 "张三a" 得到 "zhangsana"
     */
    public static String getPingYin(String inputString) {
        if (inputString == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : inputString.toCharArray()) {
            String[] pinyins = null;
            // Only CJK Unified Ideographs from U+4E00 to U+9FA5 are looked up; letters, digits and
            // other symbols are copied unchanged.
            if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) {
                try {
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // If the format is rejected, the character is kept as it is, like a
                    // non-Chinese one.
                    pinyins = null;
                }
            }
            // A null or empty lookup result also keeps the original character.
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}

/*
 * Singleton created up front whose getSelling just calls PinyinUtils.getPingYin, so a null word
 * gives an empty string and non-Chinese characters pass through.
 */
package cn.quataren.npc.widget.rce;

import cn.quataren.npc.widget.pinyin.PinyinUtils;

/**
 * 汉字转拼音，用于按拼音首字母分组和按拼音搜索
 */
public class CharacterParser {

    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * 把一个词转成拼音，如 "张三" 得到 "zhangsan"
     */
    public String getSelling(String chs) {
        return PinyinUtils.getPingYin(chs);
    }
}

/*
 * Letter index bar whose letters are replaced as a whole by setIndexText, which copies the given
 * list into the inherited letters and redraws.
 */
package cn.quataren.npc.widget.pinyin;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * 通讯录的字母索引栏：只显示列表里出现过的首字母（setIndexText）
 */
public class SideBar extends cn.quataren.npc.widget.rce.SideBar {

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndexText(List<String> indexText) {
        letters.clear();
        letters.addAll(indexText);
        invalidate();
    }
}

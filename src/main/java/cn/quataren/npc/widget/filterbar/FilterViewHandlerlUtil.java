/*
 * Supplies the fixed post-status options, five label and code pairs starting with the all-posts
 * choice, as a new list on each call, so one caller's changes never reach another.
 */
package cn.quataren.npc.widget.filterbar;

import java.util.ArrayList;
import java.util.List;

public class FilterViewHandlerlUtil {
    public static List<FilterViewEntity> getPostStatus() {
        List<FilterViewEntity> list = new ArrayList<FilterViewEntity>();
        list.add(new FilterViewEntity("全部", "-2"));
        list.add(new FilterViewEntity("新稿", "0"));
        list.add(new FilterViewEntity("等待审核", "100"));
        list.add(new FilterViewEntity("审核通过", "200"));
        list.add(new FilterViewEntity("审核驳回", "400"));
        return list;
    }
}

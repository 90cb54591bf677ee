/*
 * Null-safe emptiness test for lists.
 */
package cn.quataren.npc.utils;

import java.util.List;

public class ListUtils {

    /**
     * @return null 或没有元素时为 true
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}

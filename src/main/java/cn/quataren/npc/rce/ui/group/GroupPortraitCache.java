/*
 * Keeps group portraits in one static in-memory map keyed by group id; caching again replaces the
 * value, and unknown ids return null.
 */
package cn.quataren.npc.rce.ui.group;

import java.util.HashMap;
import java.util.Map;

public class GroupPortraitCache {
    private static Map<String, String> map = new HashMap<>();

    public static void cachePortrait(String groupId, String portrait) {
        map.put(groupId, portrait);
    }

    public static String findPortrait(String groupId) {
        return map.get(groupId);
    }
}

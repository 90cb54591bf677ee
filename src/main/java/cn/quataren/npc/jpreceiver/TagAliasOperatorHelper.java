/*
 * Routes one TagAliasBean to a single JPush call, chosen first by whether it targets the alias or
 * the tags and then by its action code. One eager instance serves all callers, and the sequence
 * number is taken as a parameter rather than read from the static counter.
 */
package cn.quataren.npc.jpreceiver;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.Set;

/**
 * 极光推送的别名和标签操作。sequence 由调用方在每次操作前加一，用来对应回调。
 */
public class TagAliasOperatorHelper {

    public static final int ACTION_ADD = 1;
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;
    public static final int ACTION_CLEAN = 4;

    /**
     * Starts at 1 and is public and mutable; handleAction never changes it.
     */
    public static int sequence = 1;

    private static final TagAliasOperatorHelper sInstance = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return sInstance;
    }

    /**
     * 按 bean 的 action 设置或删除别名（isAliasAction 为 true）或标签
     */
    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        // A null bean is silently ignored.
        if (tagAliasBean == null) {
            return;
        }
        if (tagAliasBean.isAliasAction) {
            // For aliases only SET and DELETE are handled; ADD and CLEAN fall to default and do
            // nothing.
            switch (tagAliasBean.action) {
                case ACTION_SET:
                    JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
                    break;
                case ACTION_DELETE:
                    JPushInterface.deleteAlias(context, sequence);
                    break;
                default:
                    break;
            }
        } else {
            // For tags only SET and CLEAN are handled; ADD and DELETE do nothing.
            switch (tagAliasBean.action) {
                case ACTION_SET:
                    JPushInterface.setTags(context, sequence, tagAliasBean.tags);
                    break;
                case ACTION_CLEAN:
                    JPushInterface.cleanTags(context, sequence);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * tags is read only for a tag SET and alias only for an alias SET; the other actions ignore
     * both.
     */
    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public String alias;
        public boolean isAliasAction;
    }
}

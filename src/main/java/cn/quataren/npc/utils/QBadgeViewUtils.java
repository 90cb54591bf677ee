/*
 * Builds small badges bound to a target view, all in one style: small text, no shadow, the given
 * background color, slight padding and top-end placement.
 */
package cn.quataren.npc.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.quataren.npc.R;

import com.blankj.utilcode.util.ConvertUtils;

import q.rorbin.badgeview.QBadgeView;

/**
 * 角标工具
 */
public class QBadgeViewUtils {

    public static QBadgeView getABadgeView(Context context, View targetView) {
        // Uses the color_e84e40 resource as the badge color.
        return getABadgeView(context, targetView, context.getResources().getColor(R.color.color_e84e40));
    }

    public static QBadgeView getABadgeView(Context context, View targetView, int badgeColors) {
        QBadgeView qBadgeView = (QBadgeView) new QBadgeView(context).bindTarget(targetView);
        qBadgeView
                .setBadgeTextSize(8.0f, true)
                .setShowShadow(false)
                .setBadgeBackgroundColor(badgeColors)
                .setBadgePadding(ConvertUtils.dp2px(1.3f), true)
                .setBadgeGravity(Gravity.END | Gravity.TOP)
                .setGravityOffset(0, 0, true)
        ;

        return qBadgeView;
    }

    /**
     * Same style as getABadgeView, but with a gravity offset of 10 and 4, which moves the badge
     * away from the exact corner.
     */
    public static QBadgeView getMainABadgeView(Context context, View targetView, int badgeColors) {
        QBadgeView qBadgeView = (QBadgeView) new QBadgeView(context).bindTarget(targetView);
        qBadgeView
                .setBadgeTextSize(8.0f, true)
                .setShowShadow(false)
                .setBadgeBackgroundColor(badgeColors)
                .setBadgePadding(ConvertUtils.dp2px(1.3f), true)
                .setBadgeGravity(Gravity.END | Gravity.TOP)
                .setGravityOffset(10, 4, true)
        ;

        return qBadgeView;
    }
}

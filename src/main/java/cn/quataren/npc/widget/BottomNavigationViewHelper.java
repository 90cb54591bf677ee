/*
 * Sets a BottomNavigationView to always show every item's label, with no horizontal shifting when
 * an item is selected.
 */
package cn.quataren.npc.widget;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

/**
 * 底部导航栏：关闭多于3个item时的位移（shift）效果，所有item始终显示文字。
 */
public class BottomNavigationViewHelper {

    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        // Stops items from sliding sideways on selection, a movement that otherwise occurs with
        // more than three items.
        view.setItemHorizontalTranslationEnabled(false);
    }
}

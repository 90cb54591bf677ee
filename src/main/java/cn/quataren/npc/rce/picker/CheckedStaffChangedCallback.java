/*
 * Callback contract that hands over a list of staff ids through updateCheckedStaffIds.
 */
package cn.quataren.npc.rce.picker;

import java.util.List;

public interface CheckedStaffChangedCallback {
    void updateCheckedStaffIds(List<String> finalIds);
}

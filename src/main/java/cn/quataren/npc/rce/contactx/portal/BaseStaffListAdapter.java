/*
 * Base adapter for a plain staff list. Rows are ItemWrapper entries whose layout id also serves as
 * the view type, and subclasses create and bind the holders. setStaffList appends one row per
 * staff member, using the checkable or the plain starred-staff layout depending on enablePick.
 */
package cn.quataren.npc.rce.contactx.portal;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.viewHolder.BaseItemViewHolder;
import cn.quataren.npc.rce.contactx.common.viewHolder.ItemWrapper;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseStaffListAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {
    protected List<ItemWrapper> items = new ArrayList<>();  //数据列表

    protected Fragment fragment;
    /**
     * Fixed at construction and applies to every row that setStaffList adds.
     */
    private boolean enablePick;
    protected boolean isShowWaterMark;

    @Override
    public abstract void onBindViewHolder(BaseItemViewHolder holder, int position);

    public BaseStaffListAdapter(Fragment fragment, boolean enablePick) {
        this.fragment = fragment;
        this.enablePick = enablePick;
        isShowWaterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
    }

    @Override
    public abstract BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the wrapper's layout id, which onCreateViewHolder receives as viewType.
        return items.get(position).getViewType();
    }

    /**
     * Appends to the existing rows without clearing or notifying, and a null list adds nothing.
     * Calling it twice with the same list shows each person twice.
     */
    public void setStaffList(List<StaffInfo> friends) {
        if (friends != null) {
            for (StaffInfo staffInfo : friends) {
                ItemWrapper<StaffInfo> starContact;

                if (enablePick) {
                    starContact = new ItemWrapper<>(R.layout.rce_contactx_contact_check_star_staff_item, staffInfo);
                } else {
                    starContact = new ItemWrapper<>(R.layout.rce_contactx_contact_star_staff_item, staffInfo);
                }
                items.add(starContact);
            }
        }
    }
}

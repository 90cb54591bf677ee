/*
 * Builds the flat row list for the contacts screen as ItemWrapper entries. Each entry carries a
 * layout id that getItemViewType returns, so subclasses create and bind holders by layout. setData
 * rebuilds the company section: it resets, then adds a company header, a whole-organization row,
 * one row per department of the user, an optional other-companies row and a divider. setOtherData
 * appends friend, optional group and starred-contact rows to whatever items already holds.
 * contactDepartItemInfos and starContacts keep second references to department and starred rows
 * that also sit in items.
 */
package cn.quataren.npc.rce.contactx.portal;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.viewHolder.BaseItemViewHolder;
import cn.quataren.npc.rce.contactx.common.viewHolder.ItemWrapper;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 通讯录适配器
 */
public abstract class BaseContactAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {

    /**
     * Prefix for the log line in setData.
     */
    public static final String tag = BaseContactAdapter.class.getSimpleName();
    /**
     * The list the adapter shows: a row's index here is its adapter position.
     */
    protected List<ItemWrapper> items = new ArrayList<>(); // 组装后的数据item
    protected List<ItemWrapper> contactDepartItemInfos = new ArrayList<>(); // 通讯录部门
    protected List<ItemWrapper> starContacts = new ArrayList<>(); // 星标联系人
    protected Fragment fragment; // 上下文
    /**
     * When true, starred contacts use the checkable layout instead of the plain one.
     */
    protected boolean enablePick; // 是否可以选择
    /**
     * Decides whether setOtherData adds the my-group row and the divider after it.
     */
    private boolean showMyGroupItem;
    /**
     * Read once from the watermark feature flag when the adapter is built.
     */
    protected boolean isShowWaterMark;


    @Override
    public abstract void onBindViewHolder(BaseItemViewHolder holder, int position);

    public BaseContactAdapter(Fragment fragment, boolean enablePick, boolean showMyGroupItem) {
        this.fragment = fragment;
        this.enablePick = enablePick;
        this.showMyGroupItem = showMyGroupItem;
        isShowWaterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
    }


    // 添加数据
    public void addItem(ItemWrapper itemWrapper) {
        // Appends without notifying, so the caller has to trigger a refresh.
        items.add(itemWrapper);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public abstract BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemViewType(int position) {
        // The view type is the wrapper's layout resource id, so onCreateViewHolder receives a
        // layout id as viewType.
        return items.get(position).getViewType();
    }

    /**
     * Empties all three lists, then seeds items with whatever init returns. It does not notify, so
     * callers refresh afterwards, as setData and setOtherData do.
     */
    public void reset() {
        items.clear();
        contactDepartItemInfos.clear();
        starContacts.clear();
        List<ItemWrapper> inits = init();
        if (inits != null) {
            items.addAll(inits);
        }
    }

    /**
     * Hook for leading rows; the default null adds none.
     */
    protected List<ItemWrapper> init() {
        return null;
    }

    // 设置数据
    public void setData(CompanyInfo companyInfo, List<OrganizationMemberInfo> orgMemberInfos, List<StaffInfo> staredContacts, int otherCompanyCount) {
        // Starting from reset makes a repeated call replace the rows rather than add to them.
        reset();

        Log.e("xk", tag + "  setData:  " + companyInfo.toString());
        // 公司和部门
        // 所在公司名称
        ItemWrapper<CompanyInfo> companyInfoItemWrapper = new ItemWrapper<>(R.layout.rce_contactx_contact_company_category_item, companyInfo);
        items.add(companyInfoItemWrapper);
        // 添加公司下部门
        ContactDepartItemInfo contactDepartItemInfo = new ContactDepartItemInfo(companyInfo.getId(), fragment.getString(R.string.rce_company_organization));
        // The first department row carries the company id and a fixed label for the whole
        // organization.
        ItemWrapper<ContactDepartItemInfo> itemWrapper = new ItemWrapper<>(R.layout.rce_contactx_contact_depart_item, contactDepartItemInfo);
        items.add(itemWrapper);
        contactDepartItemInfos.add(itemWrapper);

        for (OrganizationMemberInfo organizationMemberInfo : orgMemberInfos) {
            List<OrganizationPathInfo> pathInfos = organizationMemberInfo.getPath();
            int size = pathInfos.size();
            // The member's own department is the last element of its path.
            OrganizationPathInfo department = pathInfos.get(size - 1);
            ContactDepartItemInfo contactDepartItemInfo1;
            // With exactly one entry, that department gets the generic my-department label instead
            // of its name.
            if (orgMemberInfos.size() == 1) {
                contactDepartItemInfo1 = new ContactDepartItemInfo(department.getId(), fragment.getString(R.string.rce_contact_my_department));
            } else {
                // 判断公司类型
                if (companyInfo.getCompanyType() != CompanyType.INDEPENDENT) {
                    String name;
                    // 非独立版说明有分公司，那么用“公司名-部门名”的展示方式
                    if (size > 2 && pathInfos.get(1).getType() == OrganizationType.NORMAL_COMPANY) {
                        StringBuilder builder = new StringBuilder(pathInfos.get(1).getName());
                        builder.append(" - ").append(department.getName());
                        name = builder.toString();
                    } else {
                        name = department.getName();
                    }

                    contactDepartItemInfo1 = new ContactDepartItemInfo(department.getId(), name);
                } else {
                    // 独立版直接展示部门名
                    contactDepartItemInfo1 = new ContactDepartItemInfo(department.getId(), department.getName());
                }
            }
            ItemWrapper<ContactDepartItemInfo> itemWrapper1 = new ItemWrapper<>(R.layout.rce_contactx_contact_depart_item, contactDepartItemInfo1);
            items.add(itemWrapper1);
            // Also recorded in contactDepartItemInfos, which holds every department row including
            // the whole-organization one.
            contactDepartItemInfos.add(itemWrapper1);
        }


        // 填充分割线
        ItemWrapper<String> mBlankItemWrapper = new ItemWrapper<>(R.layout.rce_item_divider_20, null);
        // The other-companies row appears only for a positive count, and its text is formatted
        // with that count. For example, 3 gives the other_companies string filled with 3.
        if (otherCompanyCount > 0) {
            ItemWrapper<String> otherC = new ItemWrapper<>(R.layout.rce_contactx_contact_other_company, fragment.getString(R.string.other_companies, otherCompanyCount));
            items.add(otherC);
        }
        ItemWrapper<String> mBlankItemWrapper2 = new ItemWrapper<>(R.layout.rce_item_divider_20, null);
        // Closes the company section with a divider.
        items.add(mBlankItemWrapper2);

        notifyDataSetChanged();
    }


    public void setOtherData(List<StaffInfo> staredContacts) {
        // These rows go after the current contents, so this is meant to follow setData or a reset.
        // Calling it twice in a row adds every row twice.
        ItemWrapper<String> star = new ItemWrapper<>(R.layout.rce_contactx_contact_my_friend, null);
        items.add(star);

        ItemWrapper<String> mBlankItemWrapper3 = new ItemWrapper<>(R.layout.rce_item_divider_20, null);
        items.add(mBlankItemWrapper3);

        if (showMyGroupItem) {
            ItemWrapper<String> myGroup = new ItemWrapper<>(R.layout.rce_contactx_contact_my_group, null);
            items.add(myGroup);

            ItemWrapper<String> mBlankItemWrapper4 = new ItemWrapper<>(R.layout.rce_item_divider_20, null);
            items.add(mBlankItemWrapper4);
        }

        ItemWrapper<String> starCategory = new ItemWrapper<>(R.layout.rce_contactx_contact_star_contact_category_item, fragment.getString(R.string.rce_contact_star_contacts));
        items.add(starCategory);
        // A null list leaves only the starred-contacts header.
        if (staredContacts != null) {
            for (StaffInfo staffInfo : staredContacts) {
                ItemWrapper<StaffInfo> starContact;
                // Each starred contact is added to both items and starContacts.
                if (enablePick) {
                    starContact = new ItemWrapper<>(R.layout.rce_contactx_contact_check_star_staff_item, staffInfo);
                } else {
                    starContact = new ItemWrapper<>(R.layout.rce_contactx_contact_star_staff_item, staffInfo);
                }

                items.add(starContact);
                starContacts.add(starContact);
            }
        }

        notifyDataSetChanged();
    }
}

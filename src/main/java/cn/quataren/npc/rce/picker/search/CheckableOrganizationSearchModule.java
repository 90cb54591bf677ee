/*
 * Organization category of the picker search, with rows that can check a whole organization at
 * once. search drops organizations with zero members before reporting results, and onItemClick
 * opens a member-pick fragment for the chosen organization. Each row shows an icon by organization
 * type, the name with member count and highlighted match, and a path line that comes from pathMap
 * or from an asynchronous lookup that fills it. Check state comes from PickManager; tapping a row
 * flips the whole organization based on the status saved at the last bind. pathMap exists only
 * between onInit and onDeInit.
 */
package cn.quataren.npc.rce.picker.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contact.OrganizationHelper;
import cn.quataren.npc.rce.picker.PickManager;
import cn.quataren.npc.rce.picker.organization.CheckStatus;
import cn.quataren.npc.rce.picker.organization.SearchOrganizationMemberPickFragment;
import cn.quataren.npc.rce.searchx.BackStackManager;
import cn.quataren.npc.rce.searchx.SearchManager;
import cn.quataren.npc.rce.searchx.modules.OrganizationSearchModule;
import cn.quataren.npc.rce.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.SearchOrganizationInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CheckableOrganizationSearchModule extends OrganizationSearchModule {
    /**
     * Set after the request is issued, so it holds the latest query; the result callback uses its
     * own final parameter instead.
     */
    private String keyword;
    /**
     * Cache from organization id to display path, created in onInit and cleared to null in
     * onDeInit; pending path callbacks check for null before using it.
     */
    private Map<String, String> pathMap;

    @Override
    public void onInit(SearchManager searchManager, Context context) {
        super.onInit(searchManager, context);
        pathMap = new HashMap<>();
    }

    @Override
    public void onDeInit() {
        super.onDeInit();
        pathMap = null;
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchOrganizationInfo data) {
        // Opens the member list for this organization inside the search container, pushed on the
        // back stack under the tag "org".
        backStackManager.push(R.id.searchFragmentContainer, SearchOrganizationMemberPickFragment.newFragment(data.getId(), true), "org");
    }

    @Override
    public int getItemViewType(SearchOrganizationInfo data) {
        return R.layout.rce_searchx_fragment_organization_result_item_checkable;
    }

    @Override
    public void search(final String keyword) {
        OrganizationTask.getInstance().searchOrganization(keyword, new SimpleResultCallback<List<SearchOrganizationInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchOrganizationInfo> searchOrganizationInfos) {
                // Removes in place through the iterator, so the result list must be modifiable;
                // for counts 5, 0, 2 only two entries reach the search manager.
                Iterator<SearchOrganizationInfo> iterator = searchOrganizationInfos.iterator();
                while (iterator.hasNext()) {
                    SearchOrganizationInfo info = iterator.next();
                    if (info.getCount() == 0) { iterator.remove(); }
                }
                searchManager.onModuleSearchComplete(CheckableOrganizationSearchModule.this, keyword, searchOrganizationInfos);
            }
        });
        this.keyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {
        return new CheckableOrganizationItemViewHolder(itemView, true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, SearchOrganizationInfo data) {
        CheckableOrganizationItemViewHolder rvh = (CheckableOrganizationItemViewHolder) viewHolder;
        rvh.update(data);
    }

    private class CheckableOrganizationItemViewHolder extends BaseResultItemViewHolder<SearchOrganizationInfo> implements View.OnClickListener {
        TextView next;
        ImageView checkbox;

        /**
         * Status from the last update call; onClick reads it to choose between checking and
         * unchecking.
         */
        private CheckStatus checkStatus;

        protected CheckableOrganizationItemViewHolder(View itemView, boolean showDetail) {
            super(itemView, showDetail);
            next = (TextView) itemView.findViewById(R.id.nextLevelTextView);
            this.setItemView(next);
            checkbox = (ImageView) itemView.findViewById(R.id.check_iv);
            // The whole row toggles the check state; the click handler finds the id in the row
            // tag.
            itemView.setOnClickListener(this);
        }

        @Override
        public void update(SearchOrganizationInfo data) {
            // Both company types get the organization icon; any other type, such as a department,
            // gets the team icon as the fallback.
            if (data.getOrganizationType() == OrganizationType.NORMAL_COMPANY || data.getOrganizationType() == OrganizationType.INDEPENDENT_COMPANY) {
                portrait.setAvatar(data.getPortraitUrl(), R.drawable.rce_ic_my_organize);
            } else {
                portrait.setAvatar(data.getPortraitUrl(), R.drawable.rce_ic_tab_team);
            }
            // The count text is appended after the name, so the match start and end, which point
            // into the name, still highlight the right characters at the start of the title.
            StringBuilder titleBuilder = new StringBuilder(data.getName());
            titleBuilder.append(String.format(
                    itemView.getContext().getResources().getString(R.string.rce_search_result_item),
                    data.getCount()));
            title.setTextAndStyle(titleBuilder.toString(), data.getNameMatchStart(), data.getNameMatchEnd());

            String path = pathMap.get(data.getId());
            // The tag carries the bound id for onClick and lets the path callback detect that the
            // row was rebound while the request was pending.
            itemView.setTag(data.getId());
            // Independent companies never show a path, even when one is cached.
            if (data.getOrganizationType() == OrganizationType.INDEPENDENT_COMPANY) {
                detail.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(path)) {
                detail.setText(path);
                detail.setVisibility(View.VISIBLE);
            } else {
                OrganizationTask.getInstance().getOrganizationChiefPath(data.getId(), OrganizationType.DEPARTMENT,
                        new SimpleResultCallback<List<OrganizationPathInfo>>() {
                            @Override
                            public void onSuccessOnUiThread(List<OrganizationPathInfo> organizationPathInfos) {
                                String path = OrganizationHelper.getPathString(organizationPathInfos);
                                // Drops the result if the module was deinitialized or this
                                // recycled row now shows another organization; otherwise a late
                                // reply would write a stale path.
                                if (pathMap == null || !data.getId().equals(itemView.getTag())) {
                                    return;
                                }
                                // Only non-empty paths are cached, so an empty reply hides the
                                // line and the lookup runs again on the next bind.
                                if (!TextUtils.isEmpty(path)) {
                                    pathMap.put(data.getId(), path);
                                    detail.setText(path);
                                    detail.setVisibility(View.VISIBLE);
                                } else {
                                    detail.setVisibility(View.GONE);
                                }
                            }
                        });
            }

            // A member info is built from the search fields so PickManager can compute this
            // organization's status from the id, member counts, type and path.
            OrganizationMemberInfo memberInfo = new OrganizationMemberInfo();
            memberInfo.setId(data.getId());
            memberInfo.setMemberCount(data.getCount());
            memberInfo.setName(data.getName());
            memberInfo.setExecutiveCount(data.getExcutiveCount());
            memberInfo.setType(data.getOrganizationType());
            memberInfo.setPath(data.getPath());
            checkStatus = PickManager.getInstance().getOrganizationMemberCheckStatus(memberInfo);
            updateCheckBox(checkStatus);
        }

        @Override
        public void onClick(View view) {
            String id = (String) view.getTag();
            // Anything other than CHECKED leads to a check, so a partly checked organization
            // becomes fully checked on tap; the row is not redrawn here.
            boolean isToCheck = checkStatus != CheckStatus.CHECKED;
            PickManager.getInstance().checkOrganization(id, isToCheck);
        }

        private void updateCheckBox(CheckStatus status) {
            // Alpha is reset first because recycled rows may still carry the dimming applied for
            // DISABLED.
            title.setAlpha(1);
            detail.setAlpha(1);
            checkbox.setImageAlpha(255);

            switch (status) {
                case CHECKED:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_full);
                    break;
                case PART_CHECKED:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_part);
                    break;
                case UN_CHECKED:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_none);
                    break;
                case DISABLED:
                    // DISABLED keeps the empty box but dims the checkbox to half alpha (128 of
                    // 255) and the title and detail to 0.5.
                    checkbox.setImageAlpha(128);
                    title.setAlpha((float) 0.5);
                    detail.setAlpha((float) 0.5);
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_none);
                    break;
                case UN_CHECKABLE:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_full_gray);
                    break;
                case PART_UNCHECKABLE:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_part_gray);
                    break;
            }
        }

    }
}

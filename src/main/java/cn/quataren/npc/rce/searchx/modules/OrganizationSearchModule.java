/*
 * Searches organizations by keyword and shows each as a row with an icon, the name plus a count,
 * and, unless it is an independent company, its chief path. Paths are fetched asynchronously per
 * id and cached in pathMap for the module's lifetime between onInit and onDeInit, so rebinding the
 * same organization reuses the string. Clicking a row pushes an organization member fragment into
 * the search container.
 */
package cn.quataren.npc.rce.searchx.modules;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contact.OrganizationHelper;
import cn.quataren.npc.rce.contactx.organization.OrganizationMemberFragment;
import cn.quataren.npc.rce.searchx.BackStackManager;
import cn.quataren.npc.rce.searchx.SearchManager;
import cn.quataren.npc.rce.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.SearchOrganizationInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationSearchModule extends SimpleSearchModule<SearchOrganizationInfo> {
    /**
     * Maps organization id to its path string; only non-empty paths are stored.
     */
    private Map<String, String> pathMap;

    @Override
    public void onInit(SearchManager searchManager, Context context) {
        super.onInit(searchManager, context);
        // update reads this map without a null check, so rows must only be bound between onInit
        // and onDeInit.
        pathMap = new HashMap<>();
    }

    @Override
    public void onDeInit() {
        super.onDeInit();
        // Late path callbacks check for null before caching, so results arriving after teardown
        // are discarded.
        pathMap = null;
    }

    @Override
    public int getPriority() {
        return 800;
    }

    @Override
    public void search(final String keyword) {
        OrganizationTask.getInstance().searchOrganization(keyword, new SimpleResultCallback<List<SearchOrganizationInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchOrganizationInfo> searchOrganizationInfoList) {
                searchManager.onModuleSearchComplete(OrganizationSearchModule.this, keyword, searchOrganizationInfoList);
            }
        });
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_organization_category);
    }

    @Override
    public int getItemViewType(SearchOrganizationInfo resultItem) {
        return R.layout.rce_searchx_fragment_organization_result_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view) {
        return new OrganizationItemViewHolder(view, true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, SearchOrganizationInfo resultItem) {
        OrganizationItemViewHolder holder = (OrganizationItemViewHolder) vh;
        holder.update(resultItem);
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchOrganizationInfo resultItem) {
        // Pushes the member fragment for this organization under the tag "org".
        backStackManager.push(R.id.searchFragmentContainer, OrganizationMemberFragment.newFragment(resultItem.getId(), true), "org");
    }

    @Override
    public String getHint(Context context) {
        return context.getString(R.string.rce_search_category_organization);
    }

    /**
     * An inner class, so that it can reach the module's pathMap.
     */
    protected class OrganizationItemViewHolder extends BaseResultItemViewHolder<SearchOrganizationInfo> {
        /**
         * Id of the organization currently bound; the async path callback compares against it.
         */
        private String boundId;

        protected OrganizationItemViewHolder(View view, boolean showDetail) {
            super(view, showDetail);
        }

        @Override
        public void update(final SearchOrganizationInfo resultItem) {
            boundId = resultItem.getId();
            // Both company types get the company drawable and all other types get the team
            // drawable, passed together with the portrait URL.
            if (resultItem.getOrganizationType() == OrganizationType.NORMAL_COMPANY
                    || resultItem.getOrganizationType() == OrganizationType.INDEPENDENT_COMPANY) {
                portrait.setAvatar(resultItem.getPortraitUrl(), R.drawable.rce_ic_my_organize);
            } else {
                portrait.setAvatar(resultItem.getPortraitUrl(), R.drawable.rce_ic_tab_team);
            }

            title.setTextAndStyle(resultItem.getName(), resultItem.getNameMatchStart(), resultItem.getNameMatchEnd());

            // The count is appended after styling the name, so the match offsets still refer to
            // the name alone.
            title.append(String.format(itemView.getContext().getResources().getString(R.string.rce_search_result_item), resultItem.getCount()));

            final String path = pathMap.get(resultItem.getId());
            // Independent companies never show a path line.
            if (resultItem.getOrganizationType() == OrganizationType.INDEPENDENT_COMPANY) {
                detail.setVisibility(View.GONE);
            } else {
                detail.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(path)) {
                    detail.setText(path);
                } else {
                    // Cache miss: fetches the chief path of type DEPARTMENT; the callback uses the
                    // captured resultItem, not whatever is bound when it returns.
                    OrganizationTask.getInstance().getOrganizationChiefPath(resultItem.getId(), OrganizationType.DEPARTMENT, new SimpleResultCallback<List<OrganizationPathInfo>>() {
                        @Override
                        public void onSuccessOnUiThread(List<OrganizationPathInfo> organizationPathInfoList) {
                            String path = OrganizationHelper.getPathString(organizationPathInfoList);
                            // The path is cached whether or not the row is still current, but the
                            // view is touched only if this holder still shows the same id.
                            boolean current = TextUtils.equals(resultItem.getId(), boundId);
                            if (!TextUtils.isEmpty(path)) {
                                if (pathMap != null) {
                                    pathMap.put(resultItem.getId(), path);
                                }
                                if (current) {
                                    detail.setText(path);
                                }
                            } else if (current) {
                                detail.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }
    }
}

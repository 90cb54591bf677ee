/*
 * Fragment that browses an organization tree one level at a time, with a breadcrumb bar (a
 * HorizontalListView) above a RecyclerView of members. organizationPathNodes is the shared
 * navigation stack, and when it is not empty its last node is the organization shown. Department
 * or sub-company taps push onto it, back presses pop it and breadcrumb taps truncate it, and each
 * change is followed by showCurrentOrganizationMembers. That method fetches the organization's
 * info, then its direct members, filters them and passes them to the adapter supplied by
 * onResolveAdapter. When a push leaves an organization, its first visible row is remembered and
 * restored the next time that organization is shown.
 */
package cn.quataren.npc.rce.contactx.organization;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.FilterModelUtils;
import cn.quataren.npc.rce.contactx.common.OnOrganizationItemClickListener;
import cn.quataren.npc.rce.contactx.common.OnSubCompanyItemClickListener;
import cn.quataren.npc.rce.searchx.common.ActionBarTitleProvider;
import cn.quataren.npc.rce.searchx.common.OnBackPressedListener;
import cn.quataren.npc.widget.rce.HorizontalListView;
import cn.quataren.npc.widget.rce.WaterMark;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseOrganizationMemberFragment extends Fragment implements OnOrganizationItemClickListener, OnSubCompanyItemClickListener, OnBackPressedListener, ActionBarTitleProvider {

    /**
     * Argument key for the id of the organization to open first; it is read in onCreate.
     */
    public static final String INITIAL_ORGANIZATION_ID = "departId";

    public static final String SHOW_PARENT_ON_BACK_PRESSED = "showParentOnBackPressed";

    private static final String TAG = OrganizationMemberAdapter.class.getSimpleName();

    /**
     * Id of the organization being shown. It starts from the arguments and is replaced by the last
     * path node's id in showCurrentOrganizationMembers.
     */
    protected String currentOrganizationId;

    /**
     * Info of the organization last fetched in showCurrentOrganizationMembers. It is stored before
     * the members are requested, so it is already set when they arrive.
     */
    protected OrganizationMemberInfo currentOrganizationMemberInfo;

    private HorizontalListView horizontalListView;

    private LinearLayoutManager layoutManager;

    protected BaseOrganizationMemberAdapter organizationMemberAdapter;

    private OrganizationPathAdapter organizationPathAdapter;

    /**
     * Navigation stack of breadcrumb nodes, root first. It is created in initBaseView, so the
     * click handlers require onCreateView to have run.
     */
    protected List<OrganizationPathNode> organizationPathNodes;

    /**
     * First visible row per organization id. An entry is saved when a push leaves that
     * organization and removed when its members load again.
     */
    private Map<String, Integer> lastVisibleItemPositions = new HashMap<>();

    protected boolean showParentOnBackPressed = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentOrganizationId = bundle.getString(INITIAL_ORGANIZATION_ID);
            // When arguments exist but lack this key, getBoolean yields false and overrides the
            // field's default of true. Without any arguments the default stays true and
            // currentOrganizationId stays null.
            showParentOnBackPressed = bundle.getBoolean(SHOW_PARENT_ON_BACK_PRESSED);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rce_contactx_organization_member_fragment, container, false);
        setWaterMark(rootView);
        initBaseView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDepartItemClick(String departId, String departName) {
        OrganizationPathNode organizationPathNode = new OrganizationPathNode(departId, departName);
        // Only a node not already on the path is pushed; a node equal under
        // OrganizationPathNode.equals is ignored, so repeated taps do not stack duplicates.
        if (!organizationPathNodes.contains(organizationPathNode)) {
            // Saves the scroll spot of the level being left. For example, first visible row 12 in
            // org A is stored as A→12 and restored when back returns to A.
            lastVisibleItemPositions.put(currentOrganizationId, layoutManager.findFirstVisibleItemPosition());
            organizationPathNodes.add(organizationPathNode);
            showCurrentOrganizationMembers();
        }
    }

    @Override
    public void onSubCompanyItemClick(String sumCompanyId, String subCompanyName) {
        OrganizationPathNode organizationPathNode = new OrganizationPathNode(sumCompanyId, subCompanyName);
        // Same push as onDepartItemClick, here for a sub-company node.
        if (!organizationPathNodes.contains(organizationPathNode)) {
            lastVisibleItemPositions.put(currentOrganizationId, layoutManager.findFirstVisibleItemPosition());
            organizationPathNodes.add(new OrganizationPathNode(sumCompanyId, subCompanyName));
            showCurrentOrganizationMembers();
        }
    }

    @Override
    public boolean onBackPressed() {
        // When showParentOnBackPressed is false this returns false, so the activity handles back
        // itself.
        return showParentOnBackPressed ? showParentOrganizationMember() : false;
    }

    @Override
    public boolean onBackClick() {
        return false;
    }

    public boolean showParentOrganizationMember() {
        // Pops one level and reloads, for example turning [Co, Dept] into [Co]. The root node is
        // never removed, so with one node this returns false and back falls through to the caller.
        if (organizationPathNodes.size() > 1) {
            organizationPathNodes.remove(organizationPathNodes.size() - 1);
            showCurrentOrganizationMembers();
            return true;
        }
        return false;
    }

    /**
     * Wires up the member list and breadcrumb bar, then starts loading the initial path.
     * onResolveAdapter is called here, so subclasses must be able to build their adapter at view
     * creation.
     */
    protected void initBaseView(View rootView) {
        horizontalListView = (HorizontalListView) rootView.findViewById(R.id.horizontalListView);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        organizationMemberAdapter = onResolveAdapter();
        recyclerView.setAdapter(organizationMemberAdapter);

        organizationPathAdapter = new OrganizationPathAdapter();
        horizontalListView.setAdapter(organizationPathAdapter);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps nodes 0 to position and drops the rest: with [Co, Dept, Team], tapping
                // index 0 leaves [Co]. Tapping the last node keeps the path but still reloads, and
                // no scroll position is saved on this route.
                organizationPathNodes.subList(position + 1, organizationPathNodes.size()).clear();
                showCurrentOrganizationMembers();
            }
        });

        // Created before the load starts, so the async callback has a list to fill.
        organizationPathNodes = new ArrayList<>();
        loadOrganizationPathInfo();
    }

    protected void setWaterMark(View rootView) {
        Boolean isWaterMarkEnable = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
        // The background watermark is applied only when the feature flag is on.
        if (isWaterMarkEnable) {
            WaterMark waterMark = new WaterMark.Builder(getActivity()).build();
            rootView.setBackground(waterMark.getBitmapDrawable());
        }
    }

    /**
     * Builds the starting breadcrumb from the initial organization's info, then shows it. If the
     * info or its path list is null, nothing is shown.
     */
    protected  void loadOrganizationPathInfo(){
        OrganizationTask.getInstance().getOrganizationInfo(currentOrganizationId,new SimpleResultCallback<OrganizationMemberInfo>() {
            @Override
            public void onSuccessOnUiThread(OrganizationMemberInfo organizationMemberInfo) {
                if (organizationMemberInfo != null) {
                    // 路径显示
                    List<OrganizationPathInfo> organizationPathInfos = organizationMemberInfo.getPath();
                    if (null != organizationPathInfos) {
                        // Path entries are pushed in the order the info returns them.
                        for (OrganizationPathInfo pathInfo : organizationPathInfos) {
                            OrganizationPathNode organizationPathNode = new OrganizationPathNode(pathInfo.getId(), pathInfo.getName());
                            organizationPathNodes.add(organizationPathNode);
                        }

                        OrganizationPathNode organizationPathNode = new OrganizationPathNode(organizationMemberInfo.getId(), organizationMemberInfo.getName());
                        // 普通部门或者公司都需要显示 独立公司只能看自己的数据，不显示自己的部门
                        if ((organizationMemberInfo.getType() == OrganizationType.DEPARTMENT
                                || organizationMemberInfo.getType() == OrganizationType.NORMAL_COMPANY
                                || organizationMemberInfo.getType() == OrganizationType.INDEPENDENT_COMPANY)
                                && !organizationPathNodes.contains(organizationPathNode)) {
                            // The organization itself is appended when it is a department, normal
                            // company or independent company and is not already present. For
                            // example, path [Root, Co] with department Dept gives [Root, Co,
                            // Dept].
                            organizationPathNodes.add(organizationPathNode);
                        }
                        // 独立公司看自己则只需要去掉node的第一个
                        if (organizationMemberInfo.getType() == OrganizationType.INDEPENDENT_COMPANY) {
                            // An independent company drops the first node: path [Root] with Ind
                            // gives [Root, Ind], then [Ind]. With an empty path list this leaves
                            // no nodes, and currentOrganizationId keeps its argument value.
                            organizationPathNodes.remove(0);
                        }
                        showInitialData();
                    }
                }
            }
        });
    }
    /**
     * 通知展示数据，此方法重写中必须调用showCurrentOrganizationMembers方法
     */
    protected void showInitialData() {
        showCurrentOrganizationMembers();
    }

    /**
     * Rebuilds the adapter rows and refreshes the list. It then restores the saved first visible
     * row for this organization, or scrolls to the top if none was saved; the remove call means
     * each saved position is used only once.
     */
    protected void onLoadCurrentOrganizationMembers(List<OrganizationMemberInfo> organizationMembers) {
        organizationMemberAdapter.setOrganizationMemberInfos(organizationMembers);
        organizationMemberAdapter.notifyDataSetChanged();
        Integer lastVisibleItemPosition = lastVisibleItemPositions.remove(currentOrganizationId);
        layoutManager.scrollToPositionWithOffset(lastVisibleItemPosition == null ? 0 : lastVisibleItemPosition, 0);
    }

    protected void showCurrentOrganizationMembers() {
        // With an empty stack the current id is left as it was.
        if (organizationPathNodes.size() > 0) {
            OrganizationPathNode currentNode = organizationPathNodes.get(organizationPathNodes.size() - 1);
            currentOrganizationId = currentNode.getId();
        }
        organizationPathAdapter.setOrganizationNames(organizationPathNodes);
        organizationPathAdapter.notifyDataSetChanged();

        if (organizationPathAdapter.getCount() > 1) {
            // Skipped when there is only one crumb. Otherwise the selection is posted to the
            // view's queue so it runs after the pending UI work from the data change, scrolling
            // the bar to its last crumb.
            horizontalListView.post(new Runnable() {
                @Override
                public void run() {
                    horizontalListView.setSelection(organizationPathAdapter.getCount() - 1);
                }
            });
        }
        SimpleResultCallback<List<OrganizationMemberInfo>> callback = new SimpleResultCallback<List<OrganizationMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<OrganizationMemberInfo> departmentMemberInfos) {
                // Results that arrive after the fragment is detached or the activity is finishing
                // are dropped.
                if (isAdded() && !getActivity().isFinishing()) {
                    for (OrganizationMemberInfo organizationMemberInfo : departmentMemberInfos) {
                    }
                    // Members pass through FilterModelUtils before they are displayed.
                    departmentMemberInfos = FilterModelUtils.handlerFilerOrganizationMemberInfo(departmentMemberInfos);
                    onLoadCurrentOrganizationMembers(departmentMemberInfos);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                RceLog.e(TAG, "Getting department info was failed with error code: " + errorCode);
                super.onFailOnUiThread(errorCode);
            }
        };

        //查询当前公司或部门的信息
        SimpleResultCallback<OrganizationMemberInfo> organizationInfoCallback = new SimpleResultCallback<OrganizationMemberInfo>() {
            @Override
            public void onSuccessOnUiThread(OrganizationMemberInfo organizationMemberInfo) {
                // Members are requested only after the info call succeeds, so
                // currentOrganizationMemberInfo is set before onLoadCurrentOrganizationMembers
                // runs.
                currentOrganizationMemberInfo = organizationMemberInfo;
                OrganizationTask.getInstance().getDirectOrganizationMembers(currentOrganizationId, callback);
            }
        };
        // Starts the two-step chain: the info request first, then the direct members request.
        OrganizationTask.getInstance().getOrganizationInfo(currentOrganizationId,organizationInfoCallback);
    }

    /**
     * The subclass supplies the member adapter; this is called from initBaseView.
     */
    protected abstract BaseOrganizationMemberAdapter onResolveAdapter();

    @Override
    public String getTitle() {
        // Synchronous lookup; the title is null when the info is not available.
        OrganizationMemberInfo currentOrganizationInfo = OrganizationTask.getInstance().getOrganizationInfo(currentOrganizationId);
        if (currentOrganizationInfo == null) {
            return null;
        }
        String companyName = currentOrganizationInfo.getName();
        // 如果当前组织不属于独立公司且有路径，则返回路径第一级的名称，而不是当前组织名称
        if (currentOrganizationInfo.getPath() != null && !currentOrganizationInfo.getPath().isEmpty() && currentOrganizationInfo.getCompanyType() != CompanyType.INDEPENDENT) {
            // For example, a non-independent organization with path [Group, Co] gets the title
            // Group. An independent company, or one with an empty path, uses its own name.
            companyName = currentOrganizationInfo.getPath().get(0).getName();
        }

        return companyName;
    }
}

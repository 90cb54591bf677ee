/*
 * Shows up to three category tabs (contact, position, organization), bound to the first three
 * primary modules, above an embedded SearchHistoryFragment. init, setDefaultSearchModule and the
 * two listener setters must be called before the view is created, because the view is built from
 * them. Tapping a tab underlines that tab alone, records its module as the default, tells the
 * select listener and pushes the module to the search center fragment. Visitors don't see the tab
 * row, and the root view consumes every touch.
 */
package cn.quataren.npc.rce.searchx;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.searchx.common.OnSearchModuleSelectListener;
import cn.quataren.npc.widget.rce.UnderlineTextView;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import java.util.List;

/**
 * 搜索管理器的主界面
 */
public class SearchPortalFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {


    private UnderlineTextView contactUnderlineTextView;
    private UnderlineTextView positionUnderlineTextView;
    private UnderlineTextView organizationUnderlineTextView;

    private SearchHistoryFragment historyFragment;

    private BaseSearchCenterFragment searchManagerFragment;
    private SearchHistoryFragment.OnSearchHistoryClickListener onSearchHistoryClickListener;
    /**
     * Read once in onCreate; it decides whether the category row is shown.
     */
    private StaffInfo staffInfo;
    private View categoryContainer;

    private List<SearchableModule> primarySearchModules;

    /**
     * 当前选中的搜索模块
     */
    private SearchableModule defaultSearchModule;
    private OnSearchModuleSelectListener searchModuleSelectListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        staffInfo = CacheTask.getInstance().getMyStaffInfo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_searchx_fragment_portal, container, false);
        view.setOnTouchListener(this);
        // The contact tab is wired here when any modules are present. initView wires it again,
        // which leaves the same single click listener.
        if (primarySearchModules != null && !primarySearchModules.isEmpty()) {
            view.findViewById(R.id.utv_contact).setOnClickListener(this);
        }
        categoryContainer = view.findViewById(R.id.ll_search_category_container);
        // Only a known visitor hides the row; with no cached staff info the row stays visible.
        if (staffInfo != null && staffInfo.getUserType() == UserType.VISITOR){
            categoryContainer.setVisibility(View.GONE);
        }else {
            categoryContainer.setVisibility(View.VISIBLE);
        }
        initView(view);
        return view;
    }

    /**
     * Stores the modules by reference, and tab i maps to primarySearchModules.get(i), so the list
     * order has to be contact, position, organization. With null modules, no tab is wired and no
     * history panel is added.
     */
    public void init(List<SearchableModule> primarySearchModules, BaseSearchCenterFragment searchManagerFragment) {
        this.searchManagerFragment = searchManagerFragment;
        this.primarySearchModules = primarySearchModules;
    }

    public void setDefaultSearchModule(SearchableModule defaultSearchModule){
        this.defaultSearchModule = defaultSearchModule;
    }

    public void setSearchModuleSelectListener(OnSearchModuleSelectListener searchModuleSelectListener){
        this.searchModuleSelectListener = searchModuleSelectListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.utv_contact: //联系人搜索
                contactUnderlineTextView.setUnderlineVisibility(View.VISIBLE);
                setUnderline(positionUnderlineTextView, View.GONE);
                setUnderline(organizationUnderlineTextView, View.GONE);

                // Contact is index 0, position index 1 and organization index 2, matching the
                // views looked up in initView.
                defaultSearchModule = primarySearchModules.get(0);
                onSelectModuleClick(v);
                break;

            case R.id.utv_organization: //组织搜索
                contactUnderlineTextView.setUnderlineVisibility(View.GONE);
                positionUnderlineTextView.setUnderlineVisibility(View.GONE);
                organizationUnderlineTextView.setUnderlineVisibility(View.VISIBLE);

                defaultSearchModule = primarySearchModules.get(2);

                onSelectModuleClick(v);
                break;

            case R.id.utv_position: //职位搜索
                contactUnderlineTextView.setUnderlineVisibility(View.GONE);
                positionUnderlineTextView.setUnderlineVisibility(View.VISIBLE);
                setUnderline(organizationUnderlineTextView, View.GONE);

                defaultSearchModule = primarySearchModules.get(1);

                onSelectModuleClick(v);
                break;
        }
        // The search center fragment gets the chosen module only after the select listener has
        // been told.
        if (defaultSearchModule != null){
            searchManagerFragment.setDefaultSearchModule(defaultSearchModule);
        }

    }

    /**
     * Reports the tapped view together with the module just stored.
     */
    private void onSelectModuleClick(View view){
        if (searchModuleSelectListener != null){
            searchModuleSelectListener.onSearchModuleSelected(view,defaultSearchModule);
        }
    }

    /**
     * Null-safe because the position and organization tabs stay null when fewer than two or three
     * modules were given.
     */
    private void setUnderline(UnderlineTextView textView, int visibility) {
        if (textView != null) {
            textView.setUnderlineVisibility(visibility);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Read only in initView, so a listener set after the view exists reaches the history panel
     * only when the view is created again.
     */
    public void setOnSearchHistoryClickListener(SearchHistoryFragment.OnSearchHistoryClickListener onSearchHistoryClickListener) {
        this.onSearchHistoryClickListener = onSearchHistoryClickListener;
    }

    private void initView(View contentView) {
        if (primarySearchModules != null) {
            if (primarySearchModules.size() > 0) {
                contactUnderlineTextView = (UnderlineTextView) contentView.findViewById(R.id.utv_contact);
                // Compared by identity, so a tab is underlined only when the default is that very
                // module instance.
                if (defaultSearchModule == primarySearchModules.get(0)){
                    contactUnderlineTextView.setUnderlineVisibility(View.VISIBLE);
                }
                contactUnderlineTextView.setOnClickListener(this);
            }
            if (primarySearchModules.size() > 1) {
                positionUnderlineTextView = (UnderlineTextView) contentView.findViewById(R.id.utv_position);
                if (defaultSearchModule == primarySearchModules.get(1)){
                    positionUnderlineTextView.setUnderlineVisibility(View.VISIBLE);
                }
                positionUnderlineTextView.setOnClickListener(this);
            }
            if (primarySearchModules.size() > 2) {
                organizationUnderlineTextView = (UnderlineTextView) contentView.findViewById(R.id.utv_organization);
                if (defaultSearchModule == primarySearchModules.get(2)){
                    organizationUnderlineTextView.setUnderlineVisibility(View.VISIBLE);
                }
                organizationUnderlineTextView.setOnClickListener(this);
            }

            // The history panel is reused if the child manager still holds one, else created, and
            // takes the click listener current at that moment. The listener must therefore be set
            // before the view is created.
            Fragment existing = getChildFragmentManager().findFragmentById(R.id.container);
            if (existing instanceof SearchHistoryFragment) {
                historyFragment = (SearchHistoryFragment) existing;
                historyFragment.setOnSearchHistoryClickListener(onSearchHistoryClickListener);
            } else {
                historyFragment = new SearchHistoryFragment();
                historyFragment.setOnSearchHistoryClickListener(onSearchHistoryClickListener);

                // The add may run after state was saved, in which case it is allowed to be lost
                // rather than throw.
                getChildFragmentManager().beginTransaction().add(R.id.container, historyFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Returning true consumes touches so they don't fall through to views behind the portal.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}

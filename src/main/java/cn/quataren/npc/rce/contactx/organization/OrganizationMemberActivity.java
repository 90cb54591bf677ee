/*
 * Screen that hosts the organization member fragment in ll_content. It is opened through start
 * with an organization id extra, and falls back to the current staff member's company id when that
 * extra is empty. Back presses go to the fragment first, and the activity handles them only when
 * the fragment does not consume them. The action bar title is fetched asynchronously from the
 * organization info, using the same rule as the fragment's getTitle.
 */
package cn.quataren.npc.rce.contactx.organization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.searchx.SimpleSearchActivity;
import cn.quataren.npc.rce.searchx.common.OnBackPressedListener;
import cn.quataren.npc.rce.searchx.modules.StaffSearchModule;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

public class OrganizationMemberActivity extends BaseActivity {

    private static final String FRAGMENT_TAG = "organizationMember";

    private ActionBar actionBar;

    public static void start(Context context, String initialOrganizationId) {
        Intent intent = new Intent(context, OrganizationMemberActivity.class);
        // This key must match the one read in onCreate.
        intent.putExtra("organizationId", initialOrganizationId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String initialOrganizationId = getIntent().getStringExtra("organizationId");
        if (TextUtils.isEmpty(initialOrganizationId)) {
            //使用当前员工的所在组织作为初始展示的组织
            initialOrganizationId = CacheTask.getInstance().getMyStaffInfo().getCompanyId();
        }
        // commitAllowingStateLoss lets the replace go ahead even after the state was saved; a
        // change made then can be lost when the state is restored.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.ll_content, OrganizationMemberFragment.newFragment(initialOrganizationId, true), FRAGMENT_TAG)
            .commitAllowingStateLoss();

        // 设置标题
        init(initialOrganizationId);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.ll_content);
        boolean consumed = false;
        // Only a fragment that implements OnBackPressedListener can consume the press; for
        // example, the member fragment returns true when it popped a level.
        if (fragment instanceof OnBackPressedListener) {
            consumed = ((OnBackPressedListener) fragment).onBackPressed();
        }
        if (!consumed) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        this.actionBar = actionBar;
        // The search option is given its icon but stays hidden.
        this.actionBar.setOptionVisible(View.GONE);
        this.actionBar.setOptionDrawable(ContextCompat.getDrawable(this, R.drawable.rce_ic_nav_option_search));
    }

    @Override
    public void onOptionClick() {
        // Opens the staff search screen.
        SimpleSearchActivity.startSearchActivity(this, StaffSearchModule.class);
    }

    /**
     * The title is the first path entry's name, unless the company type is INDEPENDENT or the path
     * is empty, in which case it is the organization's own name. With null info or a null path the
     * title is left unset. The title goes on the action bar stored by onCreateActionBar.
     */
    private void init(String organizationId) {
        OrganizationTask.getInstance().getOrganizationInfo(organizationId, new SimpleResultCallback<OrganizationMemberInfo>() {
            @Override
            public void onSuccessOnUiThread(OrganizationMemberInfo organizationMemberInfo) {
                if (organizationMemberInfo != null && organizationMemberInfo.getPath() != null) {
                    if (!organizationMemberInfo.getPath().isEmpty() && organizationMemberInfo.getCompanyType() != CompanyType.INDEPENDENT) {
                        actionBar.setTitle(organizationMemberInfo.getPath().get(0).getName());
                    } else {
                        actionBar.setTitle(organizationMemberInfo.getName());
                    }
                }
            }
        });
    }
}

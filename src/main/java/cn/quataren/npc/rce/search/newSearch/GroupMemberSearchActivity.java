/*
 * Lets the user search the members of one group and returns the chosen member to the calling
 * screen. The group id and admin id come from the launching intent and are passed to a
 * GroupMemberSearchModule, and this activity handles the click on a result itself.
 */
package cn.quataren.npc.rce.search.newSearch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.searchx.BaseSearchActivity;
import cn.quataren.npc.rce.searchx.OnSearchResultItemClickListener;
import cn.quataren.npc.rce.searchx.SearchableModule;
import cn.quataren.npc.rce.searchx.modules.GroupMemberSearchModule;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;

import io.rong.imlib.model.UserInfo;

/**
 * @see GroupMemberSearchModule
 */

public class GroupMemberSearchActivity extends BaseSearchActivity implements OnSearchResultItemClickListener {

    private String groupId;
    private String groupAdminId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so the fields are in place for any module
        // resolution the base class does during creation.
        groupId = getIntent().getStringExtra("groupId");
        groupAdminId = getIntent().getStringExtra("groupAdminId");
        super.onCreate(savedInstanceState);
    }

    @Override
    public SearchableModule onResolveSearchableModule() {
        GroupMemberSearchModule searchModule = new GroupMemberSearchModule();
        searchModule.setGroupId(groupId);
        searchModule.setGroupAdminId(groupAdminId);
        // Registering this activity as the listener routes result clicks to onResultItemClick
        // below.
        searchModule.setOnSearchResultItemClickListener(this);
        return searchModule;
    }

    @Override
    public void onResultItemClick(Object resultItem) {
        Intent intent = new Intent();
        // The module's result items are expected to be SearchStaffInfo, so any other type fails at
        // this cast.
        SearchStaffInfo searchStaffInfo = (SearchStaffInfo) resultItem;
        // A null portrait URL becomes a null Uri instead of being parsed.
        UserInfo userInfo = new UserInfo(searchStaffInfo.getId(), searchStaffInfo.getName(), searchStaffInfo.getPortraitUrl() == null ? null : Uri.parse(searchStaffInfo.getPortraitUrl()));
        intent.putExtra(Const.USER_INFO, userInfo);
        // RESULT_OK plus the USER_INFO extra is what the caller reads before this screen closes.
        setResult(RESULT_OK, intent);
        finish();
    }
}

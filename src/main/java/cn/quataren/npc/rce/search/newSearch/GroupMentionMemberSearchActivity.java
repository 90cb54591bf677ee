/*
 * Searches group members for an @-mention. It works like the plain member search, but it builds a
 * GroupMentionMemberSearchModule and sets no click listener, so that module returns the picked
 * user and closes the screen.
 */
package cn.quataren.npc.rce.search.newSearch;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.quataren.npc.rce.searchx.BaseSearchActivity;
import cn.quataren.npc.rce.searchx.SearchableModule;
import cn.quataren.npc.rce.searchx.modules.GroupMemberSearchModule;

/**
 * @see GroupMentionMemberSearchModule
 */

public class GroupMentionMemberSearchActivity extends BaseSearchActivity {

    private String groupId;
    private String groupAdminId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The extras are read before super.onCreate so the ids exist if the base class resolves
        // the module while creating.
        groupId = getIntent().getStringExtra("groupId");
        groupAdminId = getIntent().getStringExtra("groupAdminId");
        super.onCreate(savedInstanceState);
    }

    @Override
    public SearchableModule onResolveSearchableModule() {
        GroupMemberSearchModule searchModule = new GroupMentionMemberSearchModule();
        searchModule.setGroupId(groupId);
        searchModule.setGroupAdminId(groupAdminId);
        return searchModule;
    }
}

/*
 * Hosts the share screen: it sets the share layout as content and gives the action bar the share
 * title, with its option control hidden.
 */
package cn.quataren.npc.rce.share;

import android.os.Bundle;
import android.view.View;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.ui.BaseActivity;

public class SharedReceiverActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_share);
    }

    @Override
    public void onCreateActionBar(BaseActivity.ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setOptionVisible(View.GONE);
        actionBar.setTitle(R.string.rce_share_title);
    }
}

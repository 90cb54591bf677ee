package cn.quataren.npc.rce.call;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.call.conference.CallContactPickActivity;
import cn.quataren.npc.rce.ui.BaseActivity;

public class CallActivity extends BaseActivity {
    private ViewGroup indicator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_call);

        indicator = (LinearLayout) findViewById(R.id.ll_tab_indicator);

        FragmentTransaction ft;
        CallLogsFragment callLogsFragment = new CallLogsFragment();
        ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.callLog_content, callLogsFragment);
        ft.commitAllowingStateLoss();
        indicator.getChildAt(0).setSelected(true);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setOptionVisible(View.GONE);
        actionBar.setTitle(R.string.rce_call);
    }

    public void onTabIndicatorItemClick(View v) {
        switch (v.getId()) {
            case R.id.tiiv_call_create:
                CallContactPickActivity.startCallContactPickActivityForResult(this, CallContactPickActivity.class, 100, null, null, null, CallConst.CONFERENCE_MAX_PERSON, 1);
                break;
        }
    }
}

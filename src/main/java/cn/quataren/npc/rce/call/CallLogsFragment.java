/*
 * Shows the call history. onCreateView sets up a vertical RecyclerView with a CallLogsAdapter and
 * loads the logs from CallLogTask, and each CallLogUpdateEvent on the event bus reloads them. The
 * fragment registers with the bus in onCreate and unregisters in onDestroy, so it receives updates
 * for its whole lifetime. Results arrive on the UI thread and either fill the adapter or show the
 * empty layout.
 */
package cn.quataren.npc.rce.call;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.quataren.npc.R;
import cn.rongcloud.rce.lib.CallLogTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.calllog.CallLogInfo;
import cn.rongcloud.rce.lib.model.Event;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CallLogsFragment extends Fragment {
    private CallLogsAdapter recyclerAdapter;
    private LinearLayout emptyLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_fragment_call_log, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.callLog_recyclerview);
        emptyLayout = (LinearLayout) view.findViewById(R.id.callLog_empty_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerAdapter = new CallLogsAdapter(this);
        recyclerView.setAdapter(recyclerAdapter);
        getCallLogs();
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * Asks CallLogTask for all logs; both callbacks run on the UI thread.
     */
    private void getCallLogs() {
        CallLogTask.getInstance().getCallLogList(new SimpleResultCallback<List<CallLogInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<CallLogInfo> callLogInfos) {
                // A null or empty result clears the adapter and shows the empty layout.
                if (callLogInfos != null && callLogInfos.size() > 0) {
                    recyclerAdapter.setData(callLogInfos);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    recyclerAdapter.setData(new ArrayList<CallLogInfo>());
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                // On failure only the base handling runs, and the list and empty layout keep their
                // current state.
                super.onFailOnUiThread(errorCode);
            }
        });
    }

    /**
     * The event bus calls this on the main thread for each call-log update. It refetches the whole
     * list rather than patching single rows.
     */
    public void onEventMainThread(Event.CallLogUpdateEvent event) {
        getCallLogs();
    }

}

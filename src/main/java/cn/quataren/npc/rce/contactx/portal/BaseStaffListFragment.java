/*
 * Base fragment for a staff list. The subclass inflates the view, which must contain a
 * RecyclerView with id recyclerView. onViewCreated then takes the adapter from onResolveAdapter
 * and attaches it with a vertical linear layout. setStaffList forwards a list to that adapter and
 * refreshes it, so it can be used only after the view is created.
 */
package cn.quataren.npc.rce.contactx.portal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.List;

/**
 * Description: 员工列表Fragment
 */
public abstract class BaseStaffListFragment extends Fragment {
    protected RecyclerView recyclerView;
    protected BaseStaffListAdapter baseStaffListAdapter;
    /**
     * Only stored here; nothing in this class reads it.
     */
    protected OnStaffItemClickListener onStaffItemClickListener;

    @Nullable
    @Override
    public abstract View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the subclass's onCreateView has returned its view, so the RecyclerView is
        // already inflated.
        initBaseView(view);
    }

    //初始化view
    private void initBaseView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // A new adapter is requested each time the view is created.
        baseStaffListAdapter = onResolveAdapter();
        recyclerView.setAdapter(baseStaffListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    //初始化RecyclerView
    abstract protected BaseStaffListAdapter onResolveAdapter();

    //设置员工列表
    protected void setStaffList(List<StaffInfo> staffList) {
        baseStaffListAdapter.setStaffList(staffList);
        // Needed because the adapter's setStaffList adds rows without notifying.
        baseStaffListAdapter.notifyDataSetChanged();

    }

    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }
}

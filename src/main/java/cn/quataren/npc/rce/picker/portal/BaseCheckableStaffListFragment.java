/*
 * Base fragment for checkable staff lists. It builds the checkable adapter, routes row check
 * clicks into PickManager, and redraws the whole list whenever PickManager reports a status
 * change. It listens to PickManager from onViewCreated until onDestroyView, so updates outside
 * that window are not received.
 */
package cn.quataren.npc.rce.picker.portal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.quataren.npc.rce.contactx.portal.BaseStaffListAdapter;
import cn.quataren.npc.rce.contactx.portal.BaseStaffListFragment;
import cn.quataren.npc.rce.picker.OnCheckStaffItemListener;
import cn.quataren.npc.rce.picker.PickManager;

public abstract class BaseCheckableStaffListFragment extends BaseStaffListFragment implements OnCheckStaffItemListener,
                                                                                              PickManager.OnCheckStatusUpdateListener {

  private BaseCheckableStaffListAdapter baseCheckableStaffListAdapter;

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    PickManager.getInstance().registerOnCheckStatusUpdateListener(this);
  }

  @Override
  protected BaseStaffListAdapter onResolveAdapter() {
    // Kept in a field so onCheckStatusUpdate can refresh this same adapter; the fragment is also
    // set as the rows' check listener.
    baseCheckableStaffListAdapter = new BaseCheckableStaffListAdapter(this, true);
    baseCheckableStaffListAdapter.setOnCheckStaffItemListener(this);


    return baseCheckableStaffListAdapter;
  }

  @Override
  public void onCheckStaff(String id, boolean toCheck) {
    // Only forwards the request to PickManager; the list itself is not touched here.
    PickManager.getInstance().checkStaff(id, toCheck);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    PickManager.getInstance().unRegisterOnCheckStatusUpdateListener(this);
  }

  @Override
  public void onCheckStatusUpdate() {
    baseCheckableStaffListAdapter.notifyDataSetChanged();
  }

}

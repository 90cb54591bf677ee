/*
 * Shows the staff currently checked in the shared PickManager as a list and lets each be removed.
 * onCreateView builds a RecyclerView with a PickedStaffListAdapter that reports remove clicks back
 * to this fragment, then fills it through loadCheckedStaff. That method reads the checked ids from
 * PickManager and resolves them to StaffInfo records, with main path, from OrganizationTask's
 * database. A remove click updates PickManager first and then the adapter, so the shared set and
 * the visible list stay in step.
 */
package cn.quataren.npc.rce.picker.organization;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.picker.PickManager;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PickedStaffListFragment extends Fragment implements PickedStaffListAdapter.OnRemoveStaffButtonClickListener {
  private static final String INITIAL_CHECKED_IDS = "initialCheckedIds";

  /**
   * Created in onCreateView, so loadCheckedStaff and remove clicks depend on the view having been
   * created.
   */
  private PickedStaffListAdapter adapter;

  /**
   * Stores the given ids in the fragment's arguments under INITIAL_CHECKED_IDS, while the list
   * itself is built from PickManager's current set.
   */
  public static PickedStaffListFragment newFragment(ArrayList<String> initialCheckedIds) {
    PickedStaffListFragment fragment = new PickedStaffListFragment();
    Bundle bundle = new Bundle();
    bundle.putStringArrayList(INITIAL_CHECKED_IDS, initialCheckedIds);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Creation fails with IllegalArgumentException when PickManager has no checked-staff set. An
    // empty set is allowed, since every staff may be removed before the fragment is recreated.
    Set<String> ids = PickManager.getInstance().getCheckedStaffIds();
    if (ids == null) {
      throw new IllegalArgumentException("initialCheckedIds must not be null");
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.rce_contactx_check_list_fragment, container, false);

    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    adapter = new PickedStaffListAdapter();
    adapter.setOnRemoveStaffButtonClickListener(this);
    recyclerView.setAdapter(adapter);
    loadCheckedStaff();

    return view;
  }

  @Override
  public void onRemoveStaffButtonClick(String id) {
    // Unchecks in PickManager before touching the adapter, so a later loadCheckedStaff, which
    // rereads PickManager, does not bring the removed staff back.
    PickManager.getInstance().checkStaff(id, false);
    adapter.removePickedStaff(id);
  }

  public void loadCheckedStaff() {
    // The checked set is copied into a list because the database lookup takes a List, so rows
    // follow the set's iteration order.
    List<String > ids = new ArrayList<>(PickManager.getInstance().getCheckedStaffIds());
    List<StaffInfo> staffInfos =  OrganizationTask.getInstance().getStaffInfoWithMainPathFromDb(ids);
    // Replaces the whole data set and redraws, so each call shows exactly the ids PickManager
    // holds at that moment.
    adapter.setStaffInfos(staffInfos);
    adapter.notifyDataSetChanged();
  }
}

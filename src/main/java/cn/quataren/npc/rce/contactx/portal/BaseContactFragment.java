/*
 * Hosts the contacts list. onCreate registers for event-bus and starred-contact notifications and
 * gets the adapter from the subclass, and onCreateView attaches it to the RecyclerView and starts
 * loadData. For visitors, loadData fetches only starred contacts. For other users it removes the
 * user's own company from the root companies to count the others. It then fetches the company info
 * followed by that company's organization entries, and in parallel the starred list, handing
 * everything to setData once both report. Star changes and staff-company events reload the list,
 * friend-request events only redraw it, and onDestroy removes both subscriptions.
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
import cn.quataren.npc.widget.rce.WaterMark;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import io.rong.imkit.RongContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Description: Contact Fragment
 */
public abstract class BaseContactFragment extends Fragment implements UserTask.StarContactChangedObserver {

  protected RecyclerView recyclerView;  // RecyclerView
  /**
   * Created in onCreate, attached in onCreateView, and filled by loadData callbacks.
   */
  protected BaseContactAdapter adapter; // 适配器

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 状态注册
    RongContext.getInstance().getEventBus().register(this);
    UserTask.getInstance().addStarContactChangedObserver(this);
    // 获取适配器
    adapter = onResolveAdapter();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.rce_contactx_contact_fragment, container, false);
    recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    // Attaches the adapter built in onCreate, so onResolveAdapter has to return it before this
    // runs.
    recyclerView.setAdapter(adapter);
    setWaterMark(view);
    // 获取数据
    loadData();
    return view;
  }


  private void loadData() {

      try {
          // Visitors skip the company tree entirely.
          if (UserType.VISITOR.equals(CacheTask.getInstance().getMyStaffInfo().getUserType())) {
              UserTask.getInstance().getStarContactList(new SimpleResultCallback<List<StaffInfo>>() {
                  @Override
                  public void onSuccessOnUiThread(List<StaffInfo> result) {
                      // reset is needed because setOtherData only appends, and a reload would
                      // otherwise repeat the rows.
                      adapter.reset();
                      adapter.setOtherData(result);
                  }
              });
          } else {
              // 所有组织架构信息来源、并展示
              final String companyId = CacheTask.getInstance().getMyStaffInfo().getCompanyId();
              // Two parties count down: the organization callback, which starts only after the
              // company callback, and the starred-contact callback. Whichever brings the count to
              // zero calls setData with the data both have gathered.
              final CountDownLatch latch = new CountDownLatch(2); // 用于多个接口请求结果的公用，等待所有请求返回，再设置给adapter
              // 我的部门
              final CompanyInfo[] mainCompanyInfo = new CompanyInfo[1];
              // Shared holders filled by the callbacks and read by whichever finishes last. The
              // one-element array lets the anonymous callback set the company reference.
              final List<StaffInfo> starStaffInfos = new ArrayList<>();
              final List<OrganizationMemberInfo> organizationMemberInfos = new ArrayList<>();
              // 其他公司
              final List<CompanyInfo> allRootCompanies = CompanyTask.getInstance().getAllRootCompaniesFromDb();
              if (allRootCompanies != null) {
                  Iterator<CompanyInfo> iterator = allRootCompanies.iterator();
                  while (iterator.hasNext()) {
                      CompanyInfo next = iterator.next();
                      // 刨除本公司
                      if (next.getId().equals(CacheTask.getInstance().getMyStaffInfo().getCompanyId())) {
                          iterator.remove();
                      }
                  }
              }
              // A null result counts as zero other companies.
              final int otherCompanyCount = allRootCompanies == null ? 0 : allRootCompanies.size();
              CompanyTask.getInstance().getCompanyInfo(companyId, new SimpleResultCallback<CompanyInfo>() {
                  @Override
                  public void onSuccessOnUiThread(CompanyInfo companyInfo) {
                      mainCompanyInfo[0] = companyInfo;
                      // 获取部门信息后通知UI刷新数据
                      OrganizationTask.getInstance().getOrganizationInfoUnderCompany(CacheTask.getInstance().getUserId(), companyInfo, new SimpleResultCallback<List<OrganizationMemberInfo>>() {
                          @Override
                          public void onSuccessOnUiThread(List<OrganizationMemberInfo> OrganizationMemberInfoList) {
                              organizationMemberInfos.addAll(OrganizationMemberInfoList);
                              latch.countDown();
                              if (latch.getCount() == 0) { // 所有请求完成，才通知UI刷新
                                  adapter.setData(mainCompanyInfo[0], organizationMemberInfos, starStaffInfos, otherCompanyCount);
                              }
                          }
                      });
                  }
              });
              // 星标联系人
              UserTask.getInstance().getStarContactList(new SimpleResultCallback<List<StaffInfo>>() {
                  @Override
                  public void onSuccessOnUiThread(List<StaffInfo> staredContacts) {
                      starStaffInfos.addAll(staredContacts);
                      latch.countDown();
                      if (latch.getCount() == 0) { // 所有请求完成，才通知UI刷新
                          adapter.setData(mainCompanyInfo[0], organizationMemberInfos, starStaffInfos, otherCompanyCount);
                      }
                  }
              });
          }
      }catch (Exception e){e.printStackTrace();}

  }

  /**
   * 添加水印
   *
   * @param view
   */
  protected void setWaterMark(View view) {
    // The background watermark is drawn only when the feature flag is on.
    if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
      WaterMark waterMark = new WaterMark.Builder(getActivity()).build();
      view.setBackground(waterMark.getBitmapDrawable());
    }
  }

  /**
   * recyclerView 适配器
   *
   * @return
   */
  abstract protected BaseContactAdapter onResolveAdapter();

  @Override
  public void onStarContactChanged() {
    // Any starred-contact change rebuilds the whole list from fresh requests.
    loadData();
  }

  // 事件通知

  /**
   * 员工公司信息更新事件
   *
   * @param event
   */
  public void onEventMainThread(Event.StaffCompanyUpdateEvent event) {
    // A change to the user's company can alter the whole company section, so everything is
    // reloaded.
    loadData();
  }

  /**
   * 好友信息通知回调
   *
   * @param event
   */
  public void onEventMainThread(Event.FriendRequestEvent event) {
    // Only redraws existing rows; nothing is fetched again.
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // 注销
    RongContext.getInstance().getEventBus().unregister(this);
    // Removes both subscriptions made in onCreate, so no callback reaches this fragment after it
    // is destroyed.
    UserTask.getInstance().removeStarContactChangedObserver(this);
  }
}

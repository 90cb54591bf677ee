/*
 * Loads groups and persons for GroupsListView through two independent requests. groupsList
 * delivers GroupModel lists to showGroupsResult, and personsList delivers PersonModel lists to
 * showPersonsResult. Both report errors through the same onError, so the view cannot tell which
 * request failed.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.model.select.GroupModel;
import cn.quataren.npc.model.select.PersonModel;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.GroupsListView;

import java.util.List;
import java.util.Map;

public class GroupListPresenter extends BasePresenter<GroupsListView> {
  public GroupListPresenter(GroupsListView mView) {
    super(mView);
  }

  public void groupsList(Map<String, Object> params){
    // Each call adds a separate subscription, so overlapping calls can both deliver results.
    addSubscription(mRetrofitInterface.groupsList(params), new SubscriberCallBack<List<GroupModel>>() {
      @Override
      protected void onSuccess(List<GroupModel> response) {
        // A null list is dropped; an empty list still reaches showGroupsResult.
        if (response != null) {
          mView.showGroupsResult(response);
        }
      }

      @Override
      protected void onError(String ex) {
        mView.onError(ex);
      }

    });
  }

  public void personsList(Map<String, Object> params){
    // Runs independently of groupsList; neither request waits for the other.
    addSubscription(mRetrofitInterface.personsList(params), new SubscriberCallBack<List<PersonModel>>() {
      @Override
      protected void onSuccess(List<PersonModel> response) {
        // A null list is dropped; an empty list still reaches showPersonsResult.
        if (response != null) {
          mView.showPersonsResult(response);
        }
      }

      @Override
      protected void onError(String ex) {
        mView.onError(ex);
      }

    });
  }
}

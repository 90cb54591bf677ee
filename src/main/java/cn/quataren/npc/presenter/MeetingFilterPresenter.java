/*
 * Builds the option lists for two meeting filters from numbers the server supplies. Each method
 * fetches a list of integers and wraps each number in a MeetingFilterModel whose label puts the
 * number between a fixed prefix and suffix. It puts an entry with id 0 in front, then sends the
 * list to the view through that filter's own callback.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.model.meeting.MeetingFilterModel;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.MeetingFilterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MeetingFilterPresenter extends BasePresenter<MeetingFilterView> {

    public MeetingFilterPresenter(MeetingFilterView view) {
        super(view);
    }

    public void meetingFilterList(Map<String, Object> map) {
        addSubscription(mRetrofitInterface.getMeetingJieFilter(map), new SubscriberCallBack<List<Integer>>() {
            @Override
            protected void onSuccess(List<Integer> response) {
                if (response != null) {
                    List<MeetingFilterModel> meetingFilterModelList = new ArrayList<>();
                    // The id-0 entry is added before the loop, so even an empty reply yields a
                    // one-item list; a reply of [1, 2] gives three entries: (0, "全部"), (1, "第1届")
                    // and (2, "第2届").
                    meetingFilterModelList.add(new MeetingFilterModel(0, "全部"));
                    for (Integer i : response) {
                        meetingFilterModelList.add(new MeetingFilterModel(i, "第" + i + "届"));
                    }
                    mView.showMeetingFilterJieResult(meetingFilterModelList);
                }
            }

            @Override
            protected void onError(String error) {
                mView.onError(error);
            }
        });
    }

    public void meetingFilterCiList(Map<String, Object> map) {
        addSubscription(mRetrofitInterface.getMeetingCiFilter(map), new SubscriberCallBack<List<Integer>>() {
            @Override
            protected void onSuccess(List<Integer> response) {
                if (response != null) {
                    List<MeetingFilterModel> meetingFilterModelList = new ArrayList<>();
                    // Same construction with the "次" suffix, so a reply of [3] becomes (0, "全部")
                    // and (3, "第3次"), delivered through showMeetingFilterCiResult instead.
                    meetingFilterModelList.add(new MeetingFilterModel(0, "全部"));
                    for (Integer i : response) {
                        meetingFilterModelList.add(new MeetingFilterModel(i, "第" + i + "次"));
                    }
                    mView.showMeetingFilterCiResult(meetingFilterModelList);
                }
            }

            @Override
            protected void onError(String error) {
                mView.onError(error);
            }
        });
    }

}

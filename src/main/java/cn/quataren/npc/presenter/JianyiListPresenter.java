/*
 * Fetches suggestion lists for a view, with one public method per server endpoint, and each method
 * passes a caller-built query map to its endpoint unchanged. All four methods decode the reply as
 * a SuggestObj and hand it to the same showResult callback, so the view gets the same shape
 * whichever list was asked for. Transport errors reach onError as a string, and server-side
 * failures reach onFailure with the message field of the returned BaseResult.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.jianyi.SuggestObj;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.JianyiListView;

import java.util.Map;

public class JianyiListPresenter extends BasePresenter<JianyiListView> {

    public JianyiListPresenter(JianyiListView view) {
        super(view);
    }

    /**
     * Requests the list from getDaiobiaoTuanMySuggest; the map is sent as-is, so any paging or
     * filter keys must already be in it.
     */
    public void getDaibiaoTuanSuggestList(Map<String, Object> map) {
        addSubscription(mRetrofitInterface.getDaiobiaoTuanMySuggest(map), new SubscriberCallBack<SuggestObj>() {
            @Override
            protected void onSuccess(SuggestObj response) {
                // A null body is dropped silently, so the view gets neither a result nor an error
                // for that request.
                if (response != null) {
                    mView.showResult(response);
                }
            }

            @Override
            protected void onError(String error) {
                mView.onError(error);
            }

            @Override
            protected void onFailure(BaseResult response) {
                mView.onFailure(response.message);
            }
        });
    }

    /**
     * Same handling as the method above, but against getDaiobiaoMySuggest.
     */
    public void getDaibiaoSuggestList(Map<String, Object> map) {
        addSubscription(mRetrofitInterface.getDaiobiaoMySuggest(map), new SubscriberCallBack<SuggestObj>() {
            @Override
            protected void onSuccess(SuggestObj response) {
                if (response != null) {
                    mView.showResult(response);
                }
            }

            @Override
            protected void onError(String error) {
                mView.onError(error);
            }

            @Override
            protected void onFailure(BaseResult response) {
                mView.onFailure(response.message);
            }
        });
    }

    /**
     * Same handling, against getPibanSuggestList.
     */
    public void getPibanSuggestList(Map<String, Object> map) {
        addSubscription(mRetrofitInterface.getPibanSuggestList(map), new SubscriberCallBack<SuggestObj>() {
            @Override
            protected void onSuccess(SuggestObj response) {
                if (response != null) {
                    mView.showResult(response);
                }
            }

            @Override
            protected void onError(String error) {
                mView.onError(error);
            }

            @Override
            protected void onFailure(BaseResult response) {
                mView.onFailure(response.message);
            }
        });
    }

    /**
     * Same handling, against getChengbanSuggestList; because every method here reports through
     * showResult, a view that starts two of these at once cannot tell the replies apart.
     */
    public void getChengbanSuggestList(Map<String, Object> map) {
        addSubscription(mRetrofitInterface.getChengbanSuggestList(map), new SubscriberCallBack<SuggestObj>() {
            @Override
            protected void onSuccess(SuggestObj response) {
                if (response != null) {
                    mView.showResult(response);
                }
            }

            @Override
            protected void onError(String error) {
                mView.onError(error);
            }

            @Override
            protected void onFailure(BaseResult response) {
                mView.onFailure(response.message);
            }
        });
    }

}

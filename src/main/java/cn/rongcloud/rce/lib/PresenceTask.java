/*
 * Manages login-presence subscriptions through HTTP posts to the presence endpoints. onInit
 * registers the presence notification message type and adds a router to IMTask. The router passes
 * each notification to AuthTask to update login statuses and posts it on the default EventBus.
 * Because addMessageRouter needs IMTask's list, this task has to be initialised after IMTask. The
 * single-id and list overloads build the target list and fixed title sets, then delegate to
 * subscribe or unsubscribe.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.model.PresenceInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresenceTask extends ITask {
    /**
     * Paths are relative to whatever base the dispatcher's HTTP helper uses.
     */
    private final static String PRESENCE_SUBSCRIBE = "/presence/subscribe";
    private final static String PRESENCE_UNSUBSCRIBE = "/presence/unsubscribe";
    private static final String PRESENCE_PUBLISH = "/presence/publish";

    private PresenceTask(){};
    private static class Holder {
        private final static PresenceTask presenceTask = new PresenceTask();
    }
    public static PresenceTask getInstance(){
        return Holder.presenceTask;
    }

    @Override
    public void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        RongIM.registerMessageType(PresenceNotificationMessage.class);
        // Relies on IMTask.onInit having already run, because that call creates the router list.
        IMTask.getInstance().addMessageRouter(new IMTask.MessageRouter() {
            @Override
            public boolean onReceived(Message message, int i) {
                boolean rt = false;
                // Claims only presence notifications; every other message returns false and is
                // left to other routers.
                if(message.getContent() instanceof PresenceNotificationMessage){
                    PresenceNotificationMessage msgContent = (PresenceNotificationMessage) message.getContent();
                    AuthTask.getInstance().updateLoginStatuses(msgContent);
                    EventBus.getDefault().post(msgContent);
                    rt = true;
                }
                return rt;
            }
        });
    }

    public void subscribeLoginStatus(final String targetId, final SimpleResultCallback<PresenceInfo> callback){
        List<String> targetIds = new ArrayList<String>(1);
        targetIds.add(targetId);
        subscribeLoginStatus(targetIds, callback);
    }

    public void subscribeLoginStatus(final List<String> targetIds, final SimpleResultCallback<PresenceInfo> callback){
        // Duration is 0, and fetch_data is true only when a callback is given, so callers without
        // a callback do not request data back.
        String[] titles = {"Login_Status_Mobile", "Login_Status_Web", "Login_Status_PC"};
        subscribe(targetIds, titles, 0, callback != null, callback);
    }

    public void subscribe(List<String> targetIds, String[] titles, long duration, boolean fetchData, final SimpleResultCallback<PresenceInfo> callback){
        // Empty or null input returns at once, and the callback is never invoked.
        if(targetIds == null || targetIds.size()==0 || titles == null || titles.length == 0){
            return;
        }
        // The map becomes the POST body; type is always 0 for both subscribe and unsubscribe.
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("type", 0);
        args.put("target_ids", targetIds);
        args.put("titles", titles);
        args.put("duration", duration);
        args.put("fetch_data", fetchData);
        taskDispatcher.getHttpClientHelper().post(PRESENCE_SUBSCRIBE, args, new HttpClientHelper.Callback<PresenceInfo>() {
            @Override
            public void onSuccess(PresenceInfo presenceInfo) {
                // A null callback is allowed; results are then dropped.
                if(callback != null) {
                    callback.onSuccess(presenceInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if(callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    public void unsubscribeLoginStatus(final String targetId){
        // A null or empty id is ignored.
        if(TextUtils.isEmpty(targetId)){
            return;
        }
        List<String> targetIds = new ArrayList<String>(1);
        targetIds.add(targetId);
        unsubscribeLoginStatus(targetIds);
    }

    public void unsubscribeLoginStatus(final List<String> targetIds){
        if(targetIds == null || targetIds.size() == 0){
            return;
        }
        // Uses the same three login-status titles that subscribeLoginStatus uses.
        String[] titles = {"Login_Status_Mobile", "Login_Status_PC", "Login_Status_Web"};
        unsubscribe(targetIds, titles);
    }

    public void unsubscribe(List<String> targetIds, String[] titles){
        if(targetIds == null || targetIds.size() == 0 || titles == null || titles.length == 0){
            return;
        }
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("type", 0);
        args.put("target_ids", targetIds);
        args.put("titles", titles);
        // The server's reply is ignored on both success and failure.
        taskDispatcher.getHttpClientHelper().post(PRESENCE_UNSUBSCRIBE, args, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {

            }

            @Override
            public void onFail(RceErrorCode code) {

            }
        });
    }

}

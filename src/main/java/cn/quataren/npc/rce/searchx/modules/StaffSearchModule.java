/*
 * Searches staff records and the file-transfer robot in the local database, and shows each hit
 * with its matched name highlighted and its organization path loaded lazily. Before searching,
 * search makes sure the robot's user info is on hand, fetching it from the server when the local
 * lookup returns null. doSearch then runs whether that fetch succeeds or fails, and reports
 * results to the SearchManager given in onInit. StaffViewHolder shares the module's pathMap, so a
 * path fetched once is reused on later binds of the same person. onInit must run before any click
 * that opens a profile, because that click uses the context it stores.
 */
package cn.quataren.npc.rce.searchx.modules;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contact.OrganizationHelper;
import cn.quataren.npc.rce.searchx.BackStackManager;
import cn.quataren.npc.rce.searchx.SearchManager;
import cn.quataren.npc.rce.searchx.viewHolder.BaseResultItemViewHolder;
import cn.quataren.npc.ui.activity.user.UserInfoActivity;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人搜索模块
 */
public class StaffSearchModule extends SimpleSearchModule<SearchStaffInfo> {


    private Context mContext;
    /**
     * Keyed by user id and filled only by StaffViewHolder callbacks. An empty path is stored as
     * is, and a later bind sees it as missing and fetches again.
     */
    private Map<String, String> pathMap = new HashMap<>();   // 每个人的所属路径
    /**
     * Read once when the module is constructed and used as the robot's id throughout.
     * StaffViewHolder.update checks it for null before comparing.
     */
    protected String fileTransferRobotId = FeatureConfigManager.getInstance().getFileTransferRobotId();

    @Override
    public void search(final String keyword) {
        // A null result means the robot is not stored locally yet.
        UserBasicInfo userInfo = UserTask.getInstance().getRobotUserInfoFromDb(fileTransferRobotId);
        if (userInfo != null) {
            doSearch(keyword);
        } else {
            // Both callbacks go on to doSearch with the same keyword, so a failed robot fetch only
            // means the robot may be absent from the results.
            UserTask.getInstance().getRobotUserInfoFromServer(fileTransferRobotId, new SimpleResultCallback<UserBasicInfo>() {
                @Override
                public void onSuccessOnUiThread(UserBasicInfo result) {
                    doSearch(keyword);
                }

                @Override
                public void onFailOnUiThread(RceErrorCode rceErrorCode) {
                    // 查询失败也继续搜索
                    doSearch(keyword);
                }
            });
        }
    }

    @Override
    public void onInit(SearchManager searchManager, Context activityContext) {
        super.onInit(searchManager, activityContext);
        mContext = activityContext;
    }

    private void doSearch(final String keyword) {
        // Results reach the SearchManager only through the success callback, on the UI thread,
        // tagged with this module and the keyword they answer.
        UserTask.getInstance().searchStaffAndFileRobotFromDb(keyword, fileTransferRobotId, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> result) {
                searchManager.onModuleSearchComplete(StaffSearchModule.this, keyword, result);
            }
        });
    }


    @Override
    public int getPriority() {
        return 1000;
    }

    @Override
    public int getItemViewType(SearchStaffInfo result) {
        // The layout resource id doubles as the view type, so every staff row shares one type and
        // one layout.
        return R.layout.rce_searchx_fragment_staff_result_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {
        return new StaffViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, SearchStaffInfo result) {
        // Every holder this module creates is a StaffViewHolder, so the cast holds.
        BaseResultItemViewHolder holder = (BaseResultItemViewHolder) viewHolder;
        holder.update(result);
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_friend_category);
    }

    @Override
    public String getHint(Context context) {
        return context.getResources().getString(R.string.rce_search_category_contact);
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchStaffInfo result) {

        // An external listener, when set, takes over the click completely. Otherwise the user
        // profile opens for every result except the robot entry, which does nothing.
        if (onSearchResultItemClickListener != null) {
            onSearchResultItemClickListener.onResultItemClick(result);
        } else {
            if (!result.getId().equals(fileTransferRobotId)) {
                // Uses the context saved in onInit, not the context passed to this method.
                UserInfoActivity.startActiviy(mContext, result.getId(),"");
            }
        }
    }

    private class StaffViewHolder extends BaseResultItemViewHolder<SearchStaffInfo> {

        private Context context;
        /**
         * The id of the result this row currently shows. Async callbacks compare against it to
         * detect that the row has since been rebound to someone else.
         */
        private String boundId;

        public StaffViewHolder(View itemView) {
            super(itemView, true);
            context = itemView.getContext();
        }

        @Override
        public void update(final SearchStaffInfo result) {
            boundId = result.getId();
            // Without a portrait URL, the robot gets a bundled icon and everyone else gets an
            // avatar built from id and name. With a URL, the image loads with the default portrait
            // as fallback.
            if (TextUtils.isEmpty(result.getPortraitUrl())) {
                if (fileTransferRobotId!=null && fileTransferRobotId.equals(result.getId())){
                    portrait.setImageResource(R.drawable.common_file_robot);
                }else {
                    portrait.setAvatar(result.getId(),result.getName(),R.drawable.rc_default_portrait);
                }
            } else {
                portrait.setAvatar(result.getPortraitUrl(), R.drawable.rc_default_portrait);
            }

            int start;
            int end;
            int offset = 0;
            String name;
            // When the alias itself matched, only the alias is shown and highlighted. Otherwise
            // the name is shown, with any alias prefixed in parentheses, and the name's match
            // range shifted past that prefix.
            if (!TextUtils.isEmpty(result.getAlias()) && result.getAliasMatchStart() >= 0) {
                start = result.getAliasMatchStart();
                end = result.getAliasMatchEnd();
                name = result.getAlias();

            } else {
                if (!TextUtils.isEmpty(result.getAlias())) {
                    name = "(" + result.getAlias() + ")" + result.getName();
                    // The 2 counts the parentheses. For alias "Bo" and a name match of 0 to 3,
                    // offset is 4, so the highlight becomes 4 to 7, landing on the name after
                    // "(Bo)".
                    offset = result.getAlias().length() + 2;
                } else {
                    name = result.getName();
                }
                start = result.getNameMatchStart() + offset;
                end = result.getNameMatchEnd() + offset;
            }
            title.setTextAndStyle(name, start, end);
            // A cached non-empty path is shown at once. Otherwise the detail line is hidden while
            // the chief path is requested.
            String path = pathMap.get(result.getId());
            if (!TextUtils.isEmpty(path)) {
                detail.setText(path);
                detail.setVisibility(View.VISIBLE);
            } else {
                detail.setVisibility(View.GONE);
                OrganizationTask.getInstance().getOrganizationChiefPath(result.getId(), OrganizationType.STAFF, new SimpleResultCallback<List<OrganizationPathInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<OrganizationPathInfo> pathInfoList) {
                        String path = OrganizationHelper.getPathString(pathInfoList);
                        // Cached before the recycling check, so a later bind of this person reuses
                        // the path even if this row has moved on.
                        pathMap.put(result.getId(), path);
                        // The row now shows another result, so its views are left alone.
                        if (!result.getId().equals(boundId)) {
                            return;
                        }
                        if (TextUtils.isEmpty(path)) {
                            detail.setVisibility(View.GONE);
                        } else {
                            detail.setText(path);
                            detail.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode rceErrorCode) {
                        // Failures are not cached, so the next bind of this person requests the
                        // path again.
                        if (!result.getId().equals(boundId)) {
                            return;
                        }
                        detail.setVisibility(View.GONE);
                    }
                });

            }
        }
    }
}

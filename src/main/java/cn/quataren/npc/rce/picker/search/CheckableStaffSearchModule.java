/*
 * Searches all staff by keyword and shows each result as a row with a highlighted name, a checkbox
 * and a department path. Each checkbox reflects the shared PickManager state. Tapping a row checks
 * or unchecks that staff in PickManager, depending on the status read at the last bind. Department
 * paths are loaded one staff at a time and kept in a cache that is shared by every row of this
 * module. onInit has to run before search or binding, because it sets the managers that both use.
 */
package cn.quataren.npc.rce.picker.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contact.OrganizationHelper;
import cn.quataren.npc.rce.picker.PickManager;
import cn.quataren.npc.rce.picker.organization.CheckStatus;
import cn.quataren.npc.rce.searchx.BackStackManager;
import cn.quataren.npc.rce.searchx.SearchManager;
import cn.quataren.npc.rce.searchx.modules.StaffSearchModule;
import cn.quataren.npc.ui.activity.user.UserInfoActivity;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.utils.IAM;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckableStaffSearchModule extends StaffSearchModule {

    /**
     * Set in onInit; it is kept but not read anywhere in this class.
     */
    private Context context;
    protected SearchManager searchManager;
    private PickManager pickManager;
    /**
     * Caches the chief organization path per staff id, so rebinding a row does not fetch the path
     * again. An empty path is also stored, but the emptiness check in updateDetail means that
     * staff is fetched again on every bind.
     */
    private Map<String, String> pathMap = new HashMap<>();

    @Override
    public void onInit(SearchManager searchManager, final Context context) {
        super.onInit(searchManager, context);
        this.context = context;
        this.searchManager = searchManager;
        pickManager = PickManager.getInstance();
    }

    @Override
    public void search(final String keyword) {

        UserTask.getInstance().searchStaff(keyword, new SimpleResultCallback<List<SearchStaffInfo>>() {

            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> searchStaffInfos) {
                searchManager.onModuleSearchComplete(CheckableStaffSearchModule.this, keyword, searchStaffInfos);
            }
        });

    }

    @Override
    public int getItemViewType(SearchStaffInfo searchStaffInfo) {
        return R.layout.rce_searchx_fragment_base_checkable_result_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {
        return new CheckableStaffItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchStaffInfo resultItem) {
        CheckableStaffItemViewHolder staffItemViewHolder = (CheckableStaffItemViewHolder) holder;
        staffItemViewHolder.update(resultItem);
    }

    @Override
    public void onItemClick(Context context, BackStackManager manager, SearchStaffInfo resultItem) {
        // An external result listener takes priority over the default action. Without one, tapping
        // opens the user's profile unless the id is the inherited file transfer robot id.
        if (null != onSearchResultItemClickListener) {
            onSearchResultItemClickListener.onResultItemClick(resultItem);
        } else if (!resultItem.getId().equals(fileTransferRobotId)) {
            UserInfoActivity.startActiviy(context, resultItem.getId(), "");
        }
    }

    /**
     * Each row keeps the CheckStatus from its last bind, and onClick uses it to decide whether to
     * check or uncheck.
     */
    protected class CheckableStaffItemViewHolder extends BaseCheckableResultItemViewHolder<SearchStaffInfo> implements View.OnClickListener {

        private ImageView rightIcon;
        private CheckStatus status;

        public CheckableStaffItemViewHolder(View parent) {
            super(parent, false);
            rightIcon = (ImageView)itemView.findViewById(R.id.rce_right_icon);
            setItemView(rightIcon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void update(SearchStaffInfo info) {
            if (TextUtils.isEmpty(info.getPortraitUrl())) {
                this.portrait.setAvatar(info.getId(), info.getName(), R.drawable.rc_default_portrait);
            } else {
                this.portrait.setAvatar(info.getPortraitUrl(), R.drawable.rc_default_portrait);
            }

            String name, alias;
            int start, end, appendIndex = 0;

            // If the alias itself matched the keyword, only the alias is shown and its match range
            // is highlighted.
            if (!TextUtils.isEmpty(info.getAlias()) && info.getAliasMatchStart() >= 0) {
                start = info.getAliasMatchStart();
                end = info.getAliasMatchEnd();
                name = info.getAlias();
            } else {
                // Otherwise the alias is prefixed in parentheses and the name's match range is
                // shifted by the alias length plus 2. For example, alias "Li" and name "Wang Wei"
                // matched at 0–4 give "(Li)Wang Wei" with appendIndex 4, so the highlight covers
                // 4–8.
                if (!TextUtils.isEmpty(info.getAlias())) {
                    alias = "(" + info.getAlias() + ")";
                    name = alias + info.getName();
                    appendIndex = info.getAlias().length() + 2;
                } else {
                    name = info.getName();
                }

                start = info.getNameMatchStart() + appendIndex;
                end = info.getNameMatchEnd() + appendIndex;
            }

            // A non-negative start styles the range from start to end; otherwise the plain text is
            // shown.
            if (start > -1) {
                this.title.setTextAndStyle(name, start, end);
            } else {
                this.title.setText(name);
            }

            checkBox.setVisibility(View.VISIBLE);
            String staffId = info.getId();
            // The staff id is stored as the view tag for two reasons: onClick reads it, and the
            // path callbacks use it to detect that the row was rebound.
            itemView.setTag(staffId);
            // The status is read fresh from PickManager on every bind, so rows stay in step with
            // picks made elsewhere.
            status = PickManager.getInstance().getStaffCheckStatus(staffId);
            updateCheckBox(status);
            updateDetail(info);

            // When IAM.granted returns false, the portrait alpha drops to 0x80 of 0xff and the
            // title alpha to 0.5.
            if (IAM.granted(info.getId(), info.isExecutive())) {
                portrait.setImageAlpha(0xff);
                title.setAlpha(1.0f);
            } else {
                portrait.setImageAlpha(0x80);
                title.setAlpha(0.5f);
            }
        }

        protected void updateDetail(final SearchStaffInfo info) {

            // A cached non-empty path is shown at once. Otherwise the path is requested, and the
            // row keeps its previous detail text until the answer arrives.
            String path = pathMap.get(info.getId());
            if (!TextUtils.isEmpty(path)) {

                detail.setText(path);
                detail.setVisibility(View.VISIBLE);

            } else {
                OrganizationTask.getInstance().getOrganizationChiefPath(info.getId(), OrganizationType.STAFF,
                        new SimpleResultCallback<List<OrganizationPathInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<OrganizationPathInfo> organizationPathInfoList) {

                        String path = OrganizationHelper.getPathString(organizationPathInfoList);

                        // The path is cached before the rebind check, so a late answer still
                        // benefits the next bind of this staff.
                        pathMap.put(info.getId(), path);

                        // The row may have been recycled for another staff while the request was
                        // pending; in that case the answer must not overwrite the newer row's
                        // text.
                        if (!info.getId().equals(itemView.getTag())) {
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
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        // A failed request hides the detail only if the row still shows the same
                        // staff. Nothing is cached, so the next bind tries again.
                        if (!info.getId().equals(itemView.getTag())) {
                            return;
                        }
                        detail.setVisibility(View.GONE);
                    }
                });
            }
        }

        private void updateCheckBox(CheckStatus status) {
            // Clickability is reset on each bind because rows are reused. A row left unclickable
            // by an earlier status would otherwise stay disabled.
            itemView.setClickable(true);

            switch (status) {
                case CHECKED:
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_full);
                    break;
                case PART_CHECKED:
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_part);
                    break;
                // UN_CHECKABLE rows show a gray full box and ignore taps. PART_UNCHECKABLE rows
                // stay clickable.
                case UN_CHECKABLE:
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_full_gray);
                    itemView.setClickable(false);
                    break;
                case PART_UNCHECKABLE:
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_part_gray);
                    break;
                case UN_CHECKED:
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_none);
                    break;
                // An unlisted status shows an empty box and disables the row.
                default:
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_none);
                    itemView.setClickable(false);
            }
        }

        @Override
        public void onClick(View v) {
            String id = (String)v.getTag();
            // The id comes from the view tag, and the direction comes from the status cached at
            // the last bind, not from PickManager at the moment of the tap.
            pickManager.checkStaff(id, isToCheck(status));
        }

    }

    /**
     * Returns true, meaning check, for PART_CHECKED, PART_UNCHECKABLE and UN_CHECKED. CHECKED,
     * UN_CHECKABLE and any other status return false, meaning uncheck.
     */
    protected boolean isToCheck(CheckStatus status) {
        return status == CheckStatus.PART_CHECKED || status == CheckStatus.PART_UNCHECKABLE || status == CheckStatus.UN_CHECKED;
    }


}

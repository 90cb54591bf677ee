/*
 * Lets the user pick members of a group to add to a call, then either opens CallOpeningActivity
 * with them or returns them to the caller, depending on the FROM_WHERE extra. The group's members
 * load asynchronously into a ListView. Already-invited members, always including the current user,
 * appear checked and locked. Taps toggle entries in selectedMember, limited by IAM.granted and a
 * combined cap of 16. Each change is mirrored into the static selectedContactInfoList through a
 * staff lookup; the count label opens a removal screen from that map, and its result rebuilds
 * selectedMember.
 */
package cn.quataren.npc.rce.call.conference;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.call.CallOpeningActivity;
import cn.quataren.npc.rce.search.SearchBarAdapter;
import cn.quataren.npc.rce.search.SearchBarView;
import cn.quataren.npc.rce.ui.group.SelectedContactInfo;
import cn.quataren.npc.rce.ui.group.search.activity.GroupMemberSelectedRemovedActivity;
import cn.quataren.npc.rce.ui.utils.Utils;
import cn.quataren.npc.widget.rce.CharacterParser;
import cn.quataren.npc.widget.rce.WaterMark;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.IAM;

import io.rong.callkit.BaseNoActionBarActivity;
import io.rong.callkit.RongCallKit;
import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ConferenceCallSelectMemberActivity extends BaseNoActionBarActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Request code that ties the removal screen's result back to the handler in onActivityResult.
     */
    private static final int REMOVE_SELECTED_REQUEST_CODE = 45;

    private TextView tvSelectedNum;
    /**
     * IDs already in the call, with the current user added in onCreate. ListAdapter is given this
     * same list object, and its size counts toward the 16-member cap.
     */
    private ArrayList<String> invitedMembers;
    private String groupId;
    private ListView mList;
    private ListAdapter mAdapter;
    /**
     * IDs picked in this screen, in selection order; only these go out as ADD_MEMBERS, never
     * invitedMembers.
     */
    private ArrayList<String> selectedMember;
    private RelativeLayout rlSearchTop;
    private RelativeLayout rlActionBar;
    private ImageView ivBack;
    private String fromWhere;
    private TextView tvStart;
    /**
     * Full unfiltered member list, replaced when loading succeeds; used to restore the list after
     * a search and to look up a tapped member's IAM data.
     */
    private List<GroupMemberInfo> memberInfos = new ArrayList<>();
    private CharacterParser characterParser;
    private RongCallKit.CallMediaType callMediaType = RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO;
    private SearchBarView searchBar;
    private boolean isOpenWaterMark;
    private LinearLayout containerView;
    /**
     * Insertion-ordered map keyed by user ID, rebuilt wholesale by each staff lookup; onDestroy
     * clears it and sets it to null, so readers after that see null.
     */
    public static LinkedHashMap<String, SelectedContactInfo> selectedContactInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_conference_call_select_member);
        initTopBar();

        isOpenWaterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);

        containerView = (LinearLayout) findViewById(R.id.layout_conference_call_select);

        //底部选择人员信息
        tvStart = (TextView) findViewById(R.id.rce_btn_ok);
        tvSelectedNum = (TextView) findViewById(R.id.rce_conference_selected_number);

        tvSelectedNum.setOnClickListener(this);
        callMediaType = (RongCallKit.CallMediaType) getIntent().getSerializableExtra(Const.CALL_MEDIA_TYPE);

        // Stays disabled until setSelectedNumState sees at least one selection.
        tvStart.setEnabled(false);
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any FROM_WHERE value other than these two leaves the button doing nothing.
                if (Const.FROM_CONVERSATION.equals(fromWhere)) {
                    //群聊界面 -> 发起音视频会议  新开一个音视频群聊
                    Intent intent = new Intent(ConferenceCallSelectMemberActivity.this, CallOpeningActivity.class);
                    intent.putStringArrayListExtra(Const.ADD_MEMBERS, selectedMember);
                    intent.putExtra(Const.TARGET_ID, groupId);
                    startActivity(intent);
                    finish();
                } else if (Const.FROM_CONFERENCE_CALL.equals(fromWhere)) {
                    // Hands the new selection back to the activity that started this one for a
                    // result.
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra(Const.ADD_MEMBERS, selectedMember);
                    setResult(RESULT_OK, intent);
                    finish();

                }
            }
        });

        selectedMember = new ArrayList<>();
        // The static map is replaced with a fresh, empty one each time this activity is created.
        selectedContactInfoList = new LinkedHashMap<>();

        Intent intent = getIntent();
        fromWhere = intent.getStringExtra(Const.FROM_WHERE);
        invitedMembers = intent.getStringArrayListExtra(Const.INVITED_MEMBERS);
        if (invitedMembers == null) {
            invitedMembers = new ArrayList<>();
        }
        // Treating the current user as invited makes their own row locked and counts them toward
        // the cap.
        if (!invitedMembers.contains(CacheTask.getInstance().getMyStaffInfo().getUserId())) {
            invitedMembers.add(CacheTask.getInstance().getMyStaffInfo().getUserId());
        }
        //此处只加载群成员 使用groupID获取属于群的成员
        tvSelectedNum.setText(getString(R.string.rce_selected_contacts_count, selectedMember.size()));

        groupId = intent.getStringExtra(Const.GROUP_ID);
        // The callback runs on the UI thread; the mAdapter null check skips the update if it
        // arrives before the adapter is created below.
        GroupTask.getInstance().getGroupMemberList(groupId, new SimpleResultCallback<List<GroupMemberInfo>>() {

            @Override
            public void onSuccessOnUiThread(List<GroupMemberInfo> groupMemberInfos) {
                // A null or empty result is ignored, so memberInfos and the list stay empty.
                if (mAdapter != null && null != groupMemberInfos && groupMemberInfos.size() > 0) {
                    memberInfos = groupMemberInfos;
                    mAdapter.setAllMembers(groupMemberInfos);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });


        mList = (ListView) findViewById(R.id.rce_list_view_select_member);
        mAdapter = new ListAdapter(invitedMembers);
        mList.setAdapter(mAdapter);
        mList.setOnTouchListener(this);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The user ID comes from the checkbox tag set in getView rather than from
                // position, so taps resolve correctly in a filtered list too.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.rce_checkbox);
                String userId = (String) checkBox.getTag();
                GroupMemberInfo memberInfo = null;
                for (GroupMemberInfo info : memberInfos) {
                    if (info.getMemberId().equals(userId)) {
                        memberInfo = info;
                        break;
                    }
                }
                // Members that IAM.granted rejects are ignored; if the ID is not found in
                // memberInfos, this check is skipped.
                if (null != memberInfo && !IAM.granted(memberInfo.getMemberId(), memberInfo.isExecutive())) {
                    return;
                }
                // Invited members are locked, so taps on them do nothing.
                if (invitedMembers.contains(userId)) {
                    return;
                }
                // Only checking is capped: with 3 invited and 13 selected, 3 + 13 = 16, so
                // checking another shows a toast, while unchecking still works.
                if (!checkBox.isChecked() && selectedMember.size() + invitedMembers.size() >= 16) {
                    Toast.makeText(ConferenceCallSelectMemberActivity.this, R.string.rce_conference_call_maximum, Toast.LENGTH_SHORT).show();
                } else {
                    // Removing first prevents duplicates; after the toggle the ID is re-added only
                    // when the box ends up checked.
                    if (selectedMember.contains(userId)) {
                        selectedMember.remove(userId);
                    }
                    checkBox.setChecked(checkBox.isChecked() ? false : true);
                    if (checkBox.isChecked()) {
                        selectedMember.add(userId);
                    }
                    // The label and button are updated at once; the map catches up when the staff
                    // lookup returns.
                    setSelectedNumState();
                    syncSelectedContactInfo();
                }

            }
        });

        rlSearchTop = (RelativeLayout) findViewById(R.id.rl_search_top);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        searchBar = (SearchBarView) findViewById(R.id.search_bar);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving search shows the action bar again and restores the full, unfiltered
                // list.
                rlSearchTop.setVisibility(View.GONE);
                rlActionBar.setVisibility(View.VISIBLE);
                mAdapter.setAllMembers(memberInfos);
                mAdapter.notifyDataSetChanged();
                Utils.closeKeyBoard(ConferenceCallSelectMemberActivity.this, null);
                searchBar.getEditText().setText(null);
            }
        });

        this.searchBar.setSearchBarListener(new SearchBarAdapter() {
            @Override
            public void onSearchStart(String content) {
                filterData(content);
            }
        });
        setListWaterMark();
    }

    /**
     * An empty filter shows memberInfos itself, not a copy. Otherwise a member matches when the
     * filter occurs anywhere in the name (case-sensitive indexOf) or when
     * CharacterParser.getSelling(name) starts with it.
     */
    private void filterData(String filterStr) {
        List<GroupMemberInfo> filterList = new ArrayList<>();
        characterParser = CharacterParser.getInstance();

        if (TextUtils.isEmpty(filterStr)) {
            filterList = memberInfos;
        } else {
            filterList.clear();
            for (int i = 0; i < memberInfos.size(); i++) {
                String name = memberInfos.get(i).getName();
                if (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)) {
                    filterList.add(memberInfos.get(i));
                }
            }
        }
        mAdapter.setAllMembers(filterList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The list is made transparent so the watermark drawn as the container's background shows
     * through; getView does the same for each row.
     */
    private void setListWaterMark() {
        if (isOpenWaterMark) {
            mList.setBackgroundColor(getResources().getColor(R.color.transparent));

            WaterMark waterMark = new WaterMark.Builder(this)
                    .build();
            containerView.setBackground(waterMark.getBitmapDrawable());
        }
    }

    /**
     * Button and label state depend only on selectedMember's count; invited members are not
     * included in the shown count.
     */
    private void setSelectedNumState() {
        if (selectedMember.size() > 0) {
            tvStart.setEnabled(true);
            tvStart.setTextColor(getResources().getColor(R.color.color_primary));
            tvSelectedNum.setTextColor(getResources().getColor(R.color.color_primary));

        } else {
            tvStart.setEnabled(false);
            tvStart.setTextColor(getResources().getColor(R.color.color_text_operation_disable));
            tvSelectedNum.setTextColor(getResources().getColor(R.color.color_text_operation_disable));

        }
        tvSelectedNum.setText(getString(R.string.rce_selected_contacts_count, selectedMember.size()));
    }

    /**
     * An empty selection clears the map at once. Otherwise staff info for every selected ID is
     * fetched and the map is rebuilt from scratch, so when lookups overlap, the last one to arrive
     * decides the contents.
     */
    private void syncSelectedContactInfo() {

        if (selectedMember.size() == 0) {
            selectedContactInfoList.clear();
        } else {
            UserTask.getInstance().getStaffInfoList(selectedMember, new SimpleResultCallback<List<StaffInfo>>() {

                @Override
                public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                    // The map can be null here if onDestroy ran before the callback, so it is
                    // recreated before use.
                    if (null == selectedContactInfoList) {
                        selectedContactInfoList = new LinkedHashMap<>();
                    }
                    // The clear comes before the null and finishing checks, so a null result
                    // leaves the map empty.
                    selectedContactInfoList.clear();
                    if (staffInfos == null || isFinishing()) {
                        return;
                    }
                    for (StaffInfo memberInfo : staffInfos) {

                        SelectedContactInfo contactInfo = new SelectedContactInfo();
                        contactInfo.setId(memberInfo.getUserId());
                        contactInfo.setName(memberInfo.getName());
                        contactInfo.setPortraitUrl(memberInfo.getPortraitUrl());
                        contactInfo.setPathIds(memberInfo.getDepartPath());
                        contactInfo.setDepartName(memberInfo.getDepartmentName());
                        contactInfo.setCheckable(true);
                        contactInfo.setPhoneNumber(memberInfo.getMobile());
                        contactInfo.setExecutive(memberInfo.isExecutive());

                        // Keying by ID collapses duplicates; map order follows the order of
                        // staffInfos.
                        selectedContactInfoList.put(contactInfo.getId(), contactInfo);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rce_conference_selected_number:
                // Nothing opens until a staff lookup has filled the map, even if members are
                // already selected.
                if (selectedContactInfoList.size() > 0) {
                    Intent intent = new Intent(this, GroupMemberSelectedRemovedActivity.class);
                    intent.putExtra(Const.TARGET_ID, groupId);
                    intent.putExtra("selectedContacts", new ArrayList<>(selectedContactInfoList.keySet()));

                    startActivityForResult(intent, REMOVE_SELECTED_REQUEST_CODE);
                }

                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled; data is then expected to carry the REMOVE list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REMOVE_SELECTED_REQUEST_CODE:
                    ArrayList<String> removed = data.getStringArrayListExtra(Const.REMOVE);
                    for (String memberId : removed) {
                        selectedContactInfoList.remove(memberId);
                    }

                    int selectedcount = selectedContactInfoList.size();
                    // selectedMember is rebuilt in the map's order, so any selected ID missing
                    // from the map is dropped as well.
                    selectedMember.clear();
                    for (SelectedContactInfo info : selectedContactInfoList.values()) {
                        selectedMember.add(info.getId());
                    }
                    setSelectedNumState();
                    // Redraws the rows so removed members lose their check marks.
                    mAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The static map is released when the activity is destroyed.
        if (null != selectedContactInfoList) {
            selectedContactInfoList.clear();
            selectedContactInfoList = null;
        }
        super.onDestroy();
    }

    /**
     * Shows allMembers, which is either the full list or a search result; invitedMembers is the
     * activity's own list object, so both share the same data.
     */
    class ListAdapter extends BaseAdapter {
        List<String> invitedMembers;
        List<GroupMemberInfo> allMembers;

        public ListAdapter(List<String> invitedMembers) {
            this.invitedMembers = invitedMembers;
            allMembers = new ArrayList<>();
        }

        /**
         * Keeps a reference to the given list; it is not copied.
         */
        public void setAllMembers(List<GroupMemberInfo> allMembers) {
            this.allMembers = allMembers;
        }


        @Override
        public int getCount() {
            return allMembers.size();
        }

        @Override
        public Object getItem(int position) {
            return allMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports ID 0; the item click handler uses the checkbox tag instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and reused through the holder. The checkbox is made
            // non-focusable so that row taps still reach the list's item click listener.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = LayoutInflater.from(ConferenceCallSelectMemberActivity.this).inflate(R.layout.rce_conference_call_listitem_select_member, parent, false);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.rce_checkbox);
                holder.portrait = (AsyncImageView) convertView.findViewById(R.id.rce_user_portrait);
                holder.name = (TextView) convertView.findViewById(R.id.rce_user_name);
                holder.checkbox.setFocusable(false);
                holder.checkbox.setFocusableInTouchMode(false);
                convertView.setTag(holder);
            }
            if (isOpenWaterMark) {
                convertView.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Recycled rows show other members, so the tag is rewritten on every bind.
            holder.checkbox.setTag(allMembers.get(position).getMemberId());
            // 初始全部绘制成可操作状态
            updateViewAlpha(holder, false);
            GroupMemberInfo memberInfo = allMembers.get(position);
            // Invited rows are checked and disabled. Other rows are enabled, dimmed when
            // IAM.granted rejects them, and checked according to selectedMember.
            if (invitedMembers.contains(memberInfo.getMemberId())) {
                holder.checkbox.setChecked(true);
                holder.checkbox.setEnabled(false);
            } else {
                holder.checkbox.setEnabled(true);
                if (!IAM.granted(memberInfo.getMemberId(), memberInfo.isExecutive())) {
                    updateViewAlpha(holder, true);
                }
                holder.checkbox.setChecked(selectedMember.contains(memberInfo.getMemberId()));
            }

            if (allMembers != null) {
                // The visible name comes from GroupTask.getDisplayName for this group, with the
                // member's name passed as a fallback argument.
                holder.name.setText(GroupTask.getInstance().getDisplayName(groupId, allMembers.get(position).getMemberId(), allMembers.get(position).getName()));
                GroupMemberInfo groupMemberInfo = allMembers.get(position);
                // Without a portrait URL, the avatar is built from the member's ID and name, with
                // the default portrait as fallback.
                if (TextUtils.isEmpty(groupMemberInfo.getPortraitUrl())) {
                    holder.portrait.setAvatar(groupMemberInfo.getMemberId(), groupMemberInfo.getName(), R.drawable.rc_default_portrait);
                } else {
                    holder.portrait.setAvatar(groupMemberInfo.getPortraitUrl(), R.drawable.rc_default_portrait);
                }
            }
            return convertView;
        }

    }

    class ViewHolder {
        AsyncImageView portrait;
        TextView name;
        CheckBox checkbox;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Utils.closeKeyBoard(this, searchBar.getEditText());
        return false;
    }


    /**
     * Runs first in onCreate so that rlActionBar is set before the search handlers toggle it. The
     * search button swaps the action bar for the search row and opens the keyboard.
     */
    public void initTopBar() {

        rlActionBar = (RelativeLayout) findViewById(R.id.rl_actionbar);
        // back
        ImageButton backImgBtn = (ImageButton) findViewById(R.id.imgbtn_custom_nav_back);
        backImgBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // title
        TextView titleTextView = (TextView) findViewById(R.id.tv_custom_nav_title);
        titleTextView.setText(R.string.rce_select_contact);
        titleTextView.setTextSize(18);
        titleTextView.setTextColor(getResources().getColor(R.color.color_normal_text));

        // add search button
        findViewById(R.id.imgbtn_custom_nav_option).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.imgbtn_custom_nav_option)).setImageResource(R.drawable.rce_ic_search_focused);
        findViewById(R.id.imgbtn_custom_nav_option).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rlSearchTop.setVisibility(View.VISIBLE);
                rlActionBar.setVisibility(View.GONE);
                searchBar.getEditText().requestFocus();
                Utils.showKeyBoard(ConferenceCallSelectMemberActivity.this, searchBar.getEditText());
            }
        });
    }

    /**
     * Dims a row when transparent is true: the portrait goes to 127 of 255 and the name to 0.5.
     * Below API 16 the deprecated int setAlpha is used instead of setImageAlpha. A null holder is
     * ignored.
     */
    public void updateViewAlpha(ViewHolder viewHolder, boolean transparent) {

        final int enabledAlpha = 255;
        final int disabledAlpha = 127;

        if (viewHolder != null) {

            if (Build.VERSION.SDK_INT < 16) {
                //noinspection deprecation
                viewHolder.portrait.setAlpha(
                        transparent ? disabledAlpha : enabledAlpha);
            } else {
                viewHolder.portrait.setImageAlpha(
                        transparent ? disabledAlpha : enabledAlpha);
            }

            viewHolder.name.setAlpha(transparent ? 0.5f : 1f);
        }

    }


}

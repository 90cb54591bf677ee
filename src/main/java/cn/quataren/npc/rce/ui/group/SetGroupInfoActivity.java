/*
 * Collects a name and portrait for a new group built from the member ids in the intent, then
 * creates the group. onCreate removes the current user from the ids and loads staff info for the
 * rest asynchronously. Its callback puts the current user back at index 0 of both selectedIds and
 * groupMembers, so the two lists stay in step and feed the default portrait and the default name.
 * The portrait is either an uploaded image, whose thumbnail URL reaches groupPortraitUrl through
 * UploadPortraitUtil callbacks and onActivityResult, or an avatar assembled from member portraits.
 * finishCreateGroup sends the name, portrait URL and selectedIds to GroupTask and returns the new
 * group id and name as the activity result.
 */
package cn.quataren.npc.rce.ui.group;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.quataren.npc.rce.ui.utils.Utils;
import cn.quataren.npc.utils.UploadPortraitUtil;
import cn.quataren.npc.widget.rce.ClearWriteEditText;
import cn.quataren.npc.widget.rce.LoadingDialog;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.PortraitUtils;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SetGroupInfoActivity extends BaseActivity {
    public static final String GROUP_MEMBERS = "groupMembers";
    public static final String GROUP_PORTRAIT_URI = "GROUP_PORTRAIT_URI";
    public static final String GROUP_FROM = "from_search";
    /**
     * Length limit for the default name built in generateDefaultGroupName; a single member name
     * longer than this is skipped.
     */
    private static final int GROUP_NAME_MAX_CHARACTER_COUNT = 16;
    private ClearWriteEditText groupNameClearWriteEditText;
    private AsyncImageView groupPortrait, addGroupPortrait;
    private String groupName;
    private List<StaffInfo> groupMembers;
    private Bitmap groupPortraitBitmap;
    /**
     * Member ids sent to createGroup and hashed with Utils.shortMD5 as the key for both the photo
     * name and the assembled avatar; the staff lookup callback fills it with the current user
     * first.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * An empty value means no portrait has been uploaded, so the assembled avatar is shown and
     * later stored locally instead.
     */
    private String groupPortraitUrl = "";

    public static final String UPLOAD_URI = "UPLOAD_URI";
    public static final int REQUEST_CODE_PERMISSION_CAMERA_STORAGE = 101;
    private UploadPortraitUtil uploadPortrait;
    private LoadingDialog updatePortraitLoading;

    /**
     * Set only once assembleAvatar reports a created file, so it stays null until then.
     */
    private String groupPortraitUrlAssembled; //组织创建群的默认头像。

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_set_group_name);

        groupNameClearWriteEditText = (ClearWriteEditText) findViewById(R.id.editGroupName);
        groupPortrait = (AsyncImageView) findViewById(R.id.groupPortrait);
        addGroupPortrait = (AsyncImageView) findViewById(R.id.addGroupPortrait);


        initUploadPortrait();

        // 恢复数据
        if (savedInstanceState != null) {
            String uri = savedInstanceState.getString(UPLOAD_URI);
            if (!TextUtils.isEmpty(uri)) {
                uploadPortrait.setUploadFileUri(Uri.parse(uri));
            }
            groupPortraitUrl = savedInstanceState.getString(GROUP_PORTRAIT_URI);
        }

        ArrayList<String> ids = getIntent().getStringArrayListExtra(GROUP_MEMBERS);
        // The current user is dropped before the lookup so the returned list holds only the other
        // members; the callback re-adds the user at index 0.
        ids.remove(IMTask.IMKitApi.getCurrentUserId());

        UserTask.getInstance().getStaffInfoList(ids, new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> list) {// 获取群中人员头像信息
                groupMembers = list;

                for (int i=0; i < groupMembers.size(); i++){
                    StaffInfo staffInfo = groupMembers.get(i);
                    selectedIds.add(staffInfo.getUserId());
                }
                // Inserting at index 0 in both lists keeps the current user first, so the
                // assembled avatar always starts with the user's own portrait.
                selectedIds.add(0, IMTask.IMKitApi.getCurrentUserId());//将自己加入

                StaffInfo myInfo = CacheTask.getInstance().getMyStaffInfo();//获取自己的头像库信息
                groupMembers.add(0, myInfo);

                // A restored or uploaded URL wins; otherwise the avatar is assembled from the
                // members just loaded.
                if ( !TextUtils.isEmpty(groupPortraitUrl)){
                    updatePortrait(); // 默认头像或裁剪的头像
                }else {
                    generateDefaultGroupPortrait();
                }
            }

        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only non-empty values are saved, so onCreate reads null for a missing key and treats it
        // as empty.
        Uri uri = uploadPortrait.getUploadFileUri();
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            outState.putString(UPLOAD_URI, uri.toString());
        }
        if (!TextUtils.isEmpty(groupPortraitUrl)) {
            outState.putString(GROUP_PORTRAIT_URI, groupPortraitUrl);
        }

        super.onSaveInstanceState(outState);
    }

    private void addLayoutListener(final ScrollView contentContainer, final View createGroupButton) {

    }

    private void initUploadPortrait() {
        uploadPortrait = new UploadPortraitUtil(this);

        addGroupPortrait.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // If tapped before the staff lookup returns, selectedIds is still empty and the
                // key is computed from an empty list.
                uploadPortrait.getPhotoUtils().setName(Utils.shortMD5(selectedIds)); // 根据用户的ID生成唯一的MD5值
                String[] photoPermission = new String[] { Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE };
                // Both camera and storage read access must be granted before the photo dialog
                // opens; otherwise they are requested with REQUEST_CODE_PERMISSION_CAMERA_STORAGE.
                if (PermissionCheckUtil.checkPermissions(SetGroupInfoActivity.this, photoPermission)) {
                    uploadPortrait.showPhotoDialog();
                } else {
                    PermissionCheckUtil.requestPermissions(SetGroupInfoActivity.this,
                            photoPermission,
                            REQUEST_CODE_PERMISSION_CAMERA_STORAGE);
                }
            }
        });

        // 上传头像回调
        uploadPortrait.setUploadPortraitListener(new UploadPortraitUtil.onUploadPortraitListener() {

            @Override
            public void onUploadSuccess(String thumbUrl, String largeUrl) {
                // Only the thumbnail URL becomes the group portrait sent to createGroup; largeUrl
                // is not kept.
                groupPortraitUrl = thumbUrl;

                updatePortrait();
            }

            //上传
            @Override
            public void onUploadFailed(RceErrorCode code) {
                RceLog.e(TAG, "upload fail : " + code);
                // The dialog exists only after onActivityResult saw request code 2 with RESULT_OK,
                // so it can be null here.
                if (updatePortraitLoading != null) {
                    updatePortraitLoading.dismiss();
                }
                Toast.makeText(SetGroupInfoActivity.this, code.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    //显示头像
    private void updatePortrait() {
        // Resizes the add-portrait view to a centred square of the rce_dimen_size_75 dimension,
        // loads groupPortraitUrl into it and closes any upload loading dialog.
        int portraitSize = (int) getResources().getDimension(R.dimen.rce_dimen_size_75);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(portraitSize, portraitSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addGroupPortrait.setLayoutParams(params);
        addGroupPortrait.setAvatar(Uri.parse(groupPortraitUrl));
        if (updatePortraitLoading != null) {
            updatePortraitLoading.dismiss();
        }
    }

    @Override
    public void onCreateActionBar(BaseActivity.ActionBar actionBar) {
        // 自定义布局
        View   actionBarView = actionBar.setActionBar(R.layout.rce_actionbar_option_text);
        // 后退按钮
        ImageButton backImgBtn =  (ImageButton) actionBarView.findViewById(R.id.imgbtn_custom_nav_back);

        backImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The window token is checked first so hiding the keyboard is attempted only when
                // a focused view is attached.
                if (imm.isActive() && getCurrentFocus() != null &&
                        getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
            }
        });
        // 标题
        TextView title = (TextView) actionBarView.findViewById(R.id.tv_custom_nav_title);
        title.setText(R.string.rce_group_name_1);
    }

    public void finishCreateGroup(View view) {
        groupName = groupNameClearWriteEditText.getText().trim();
        // Rule: an empty name is allowed and replaced by a default, a one-character name is
        // rejected with a toast, and two or more characters proceed.
        groupName = AndroidEmoji.ensure(groupName).toString();
        if (!TextUtils.isEmpty(groupName) && groupName.length() < 2){
            Toast.makeText(SetGroupInfoActivity.this, R.string.rce_group_name_length_error, Toast.LENGTH_SHORT).show();
        } else {
            final LoadingDialog loadingDialog = LoadingDialog.create(this);
            loadingDialog.show();

            // With no name typed, one is built from member names; if the staff lookup has not
            // returned, groupMembers is null, generateDefaultGroupName shows a waiting toast and
            // creation is abandoned.
            if (TextUtils.isEmpty(groupName)) {
                generateDefaultGroupName();//构造群组名
                if (groupMembers == null) {
                    loadingDialog.dismiss();
                    return;
                }
            }
            // groupPortraitUrl may be empty here, in which case the server receives no uploaded
            // portrait.
            GroupTask.getInstance().createGroup(groupName, groupPortraitUrl, selectedIds, new SimpleResultCallback<String>() {

                @Override
                public void onSuccessOnUiThread(String groupId) {
                    RceLog.d(TAG, "createGroup : " + groupId);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(groupNameClearWriteEditText.getWindowToken(), 0);//隐藏显示器
                    Intent intent = new Intent();
                    intent.putExtra(Const.TARGET_ID, groupId);
                    intent.putExtra(Const.NAME, groupName);
                    setResult(RESULT_OK, intent);

                    // Without an uploaded portrait, the assembled avatar file URI is attached to
                    // the new group locally only.
                    if (TextUtils.isEmpty(groupPortraitUrl)) {
                        GroupTask.getInstance().updateLocalGroupPortrait(groupId, groupPortraitUrlAssembled);//默认头像在本地显示
                    }

                    loadingDialog.dismiss();
                    finish();
                }

                @Override
                public void onFailOnUiThread(RceErrorCode errorCode) {
                    RceLog.e(TAG, "createGroup : " + errorCode);
                    Toast.makeText(SetGroupInfoActivity.this, getString(R.string.rce_network_error), Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 3 and 4 go straight to the photo helper; for code 2 with RESULT_OK a
        // loading dialog with the upload message is shown first, and onUploadSuccess (through
        // updatePortrait) or onUploadFailed closes it.
        switch (requestCode) {
            case 3:
            case 4:
                uploadPortrait.getPhotoUtils().onActivityResult(SetGroupInfoActivity.this, requestCode, resultCode, data);
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    updatePortraitLoading = LoadingDialog.create(this).setDetailLabel(getString(R.string.rce_upload_avatar_loading)).show();
                }
                uploadPortrait.getPhotoUtils().onActivityResult(SetGroupInfoActivity.this, requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean value;
        // A touch while a view has focus only hides the keyboard and returns whether it was
        // hidden, without passing the event to super.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            value = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            value = super.onTouchEvent(event);
        }
        return value;
    }

    @Override
    protected void onDestroy() {
        // Frees the assembled avatar bitmap kept by generateDefaultGroupPortrait, skipping one
        // already recycled.
        if (groupPortraitBitmap != null && !groupPortraitBitmap.isRecycled()) {
            groupPortraitBitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * 根据成员生成默认群组头像
     */
    private void generateDefaultGroupPortrait() {
        // portraitCount is 9 above 8 members, otherwise size + 1, which exceeds every index, so
        // all members are used; for example 12 members give the first 9 and 5 members give all 5.
        float portraitSize = getResources().getDimension(R.dimen.rce_dimen_size_75);
        int portraitCount;
        if (groupMembers.size() > 8) {
            portraitCount = 9;
        } else {
            portraitCount = groupMembers.size() + 1;
        }
        List<UserInfo> portraits = new ArrayList<>();
        for (int i = 0; i < groupMembers.size(); i++) {
            StaffInfo staffInfo = groupMembers.get(i);
            if (i < portraitCount) {
                Uri uri = null;
                // A member without a portrait URL gets a null URI.
                if (!TextUtils.isEmpty(staffInfo.getPortraitUrl())) {
                    uri = Uri.parse(staffInfo.getPortraitUrl());
                }

                UserInfo friend = new UserInfo(staffInfo.getUserId(), staffInfo.getName(), uri);
                portraits.add(friend);
            }
        }
        String name = Utils.shortMD5(selectedIds);

        PortraitUtils.getInstance().assembleAvatar(name, (int) portraitSize, new PortraitUtils.CreatePortraitCallback() {
            @Override
            public void onCreated(final Bitmap bitmap, File portraitFile) {
                // The bitmap reaches the views through the UI handler, while
                // groupPortraitUrlAssembled is set directly inside the callback.
                TaskManager.getInstance().getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        groupPortraitBitmap = bitmap;
                        groupPortrait.setImageBitmap(bitmap);
                    }
                });
                groupPortraitUrlAssembled = Uri.fromFile(portraitFile).toString();
            }

            @Override
            public void onError() {
                RceLog.e(TAG, "createPortrait error");
            }
        }, portraits);
    }

    /**
     * Appends names separated by "、", starting from the empty groupName left by the caller, and
     * stops once the next name would pass the limit or the total reaches it; for example "Alice",
     * "Bob", "Christopher" give "Alice、" (6), "Alice、Bob、" (10), then 10 + 11 > 16 stops it, and
     * the trailing separator is removed to give "Alice、Bob".
     */
    private void generateDefaultGroupName() {
        if (groupMembers != null && groupMembers.size() != 0) {
            for (StaffInfo contactInfo : groupMembers) {
                if (TextUtils.isEmpty(contactInfo.getName())) {
                    continue;
                }
                if (contactInfo.getName().length() > GROUP_NAME_MAX_CHARACTER_COUNT) {
                    continue;
                }
                if (groupName.length() + contactInfo.getName().length() > GROUP_NAME_MAX_CHARACTER_COUNT) {
                    break;
                }
                groupName += contactInfo.getName() + "、";
                if (groupName.length() >= GROUP_NAME_MAX_CHARACTER_COUNT) {
                    break;
                }
            }
            if (groupName.endsWith("、")) {
                groupName = groupName.substring(0, groupName.length() - 1);
            }
        } else {
            // groupName stays empty in this case.
            Toast.makeText(getApplicationContext(), R.string.waiting, Toast.LENGTH_SHORT).show();
        }
    }
}

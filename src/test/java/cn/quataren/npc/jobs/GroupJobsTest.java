/*
 * Robolectric tests that drive the group screens from end to end, after StandIn.start has run once
 * for the whole class. Each test logs a user in on the main screen, then moves from screen to
 * screen: it takes the intent the current activity started and builds the next activity from it.
 * The tests then check both what the screens show and what other users' inboxes received, through
 * last. Every screen made by build is recorded in mOpened, and closeMain tears those screens and
 * the main screen down after each test. Child results are handed back with receiveResult only
 * after the child reports it is finishing, because its result code and intent are read at that
 * moment.
 */
package cn.quataren.npc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.quataren.npc.R;
import cn.quataren.npc.StandIn;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.picker.PickManager;
import cn.quataren.npc.rce.qrcode.QRCodeGenerateActivity;
import cn.quataren.npc.rce.qrcode.qrcodemanager.QRCodeManager;
import cn.quataren.npc.rce.ui.chat.ChatActivity;
import cn.quataren.npc.rce.ui.chat.GroupChatDetailActivity;
import cn.quataren.npc.rce.ui.forward.ForwardActivity;
import cn.quataren.npc.rce.contact.MyGroupActivity;
import cn.quataren.npc.rce.ui.group.ChangeGroupNameActivity;
import cn.quataren.npc.rce.ui.group.CreateGroupActivity;
import cn.quataren.npc.rce.ui.group.GroupNoticeActivity;
import cn.quataren.npc.rce.ui.group.GroupManagementActivity;
import cn.quataren.npc.rce.ui.group.JoinGroupStatusActivity;
import cn.quataren.npc.rce.ui.group.GroupMuteActivity;
import cn.quataren.npc.rce.ui.group.GroupNoticeEditActivity;
import cn.quataren.npc.rce.ui.group.search.activity.GroupMemberListEditActivity;
import cn.quataren.npc.rce.ui.group.search.activity.GroupMemberListMuteActivity;
import cn.quataren.npc.rce.ui.group.search.activity.GroupTransferManagerActivity;
import cn.quataren.npc.rce.ui.group.SetGroupInfoActivity;
import cn.quataren.npc.ui.activity.MainActivity;
import cn.quataren.npc.widget.rce.ListItemSwitchButton;
import io.rong.imkit.utilities.OptionsPopupDialog;
import stubs.server.ImRelay;

/** Groups, made and run by the delegation's staff member (user 11) for deputies 1–3. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
    /**
     * Phone number the staff user logs in with; both group-owner tests use it.
     */
    private static final String STAFF_PHONE = "13800000011";

    /**
     * Set by chats and destroyed last in closeMain, after every screen in mOpened; it stays null
     * if a test fails before logging in.
     */
    private ActivityController<MainActivity> mMain;

    @BeforeClass
    public static void server() {
        // Runs once before any test in this class; every test here relies on it having started.
        StandIn.start();
    }

    /** The screens a test opened, closed after it (the app's singletons outlive a test and would still call them). */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    @After
    public void closeMain() {
        // Walks the list backwards, so the most recently opened screen is paused, stopped and
        // destroyed first and its parents after it.
        for (int i = mOpened.size() - 1; i >= 0; i--) {
            try {
                mOpened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed
            }
        }
        // The null check covers a test that failed before chats assigned the main screen.
        if (mMain != null) {
            mMain.pause().stop().destroy();
        }
    }

    private <T extends Activity> T build(Class<T> screen, Intent intent) {
        // Robolectric's setup drives the activity through create, start and resume, so its views
        // exist and its start-up work has been triggered before the activity is returned.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Recording the controller is what lets closeMain tear this screen down; a screen built
        // any other way would stay alive after the test.
        mOpened.add(controller);
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Activity from) throws Exception {
        // Blocks until the given activity has started another one, and takes that intent.
        Intent next = StandIn.waitForStart(from);
        // The class comes from the intent's component name, so the caller's declared type must
        // match the screen actually launched; otherwise the unchecked cast fails with a
        // ClassCastException at the caller's assignment.
        return build((Class<T>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** Logged in, the IM connected, on the 消息 tab. */
    private MainActivity chats(String phone) throws Exception {
        // R.id.iv_create_group is passed in so the main screen is returned with that button
        // present, ready for createGroup to tap.
        mMain = StandIn.chats(phone, R.id.iv_create_group);
        return mMain.get();
    }

    /** 消息 → create → pick → name → the new group's chat → its details. */
    private GroupChatDetailActivity createGroup(MainActivity main, String name, String... picked) throws Exception {
        // Flow: create screen → check the picked staff → confirm → group info screen → name → chat
        // → details; each hop waits for the intent the previous screen started.
        StandIn.click(main.findViewById(R.id.iv_create_group));
        CreateGroupActivity create = open(main);
        for (String id : picked) {
            // Marks each id as checked directly in the PickManager singleton instead of tapping
            // rows in a list.
            PickManager.getInstance().checkStaff(id, true);
        }
        // The condition never becomes true and the result is dropped, so this call serves only as
        // a pause before confirming.
        StandIn.waitFor(() -> false);
        StandIn.click(create.findViewById(R.id.confirmButton));
        Intent setInfo = StandIn.waitForStart(create);
        SetGroupInfoActivity info = build(SetGroupInfoActivity.class, setInfo);
        // A one-character name is typed first so the test can check that finishCreateGroup refuses
        // it with the length error toast, before the real name is entered.
        StandIn.type(info, R.id.editGroupName, "审");
        info.finishCreateGroup(null);
        assertEquals(info.getString(R.string.rce_group_name_length_error), StandIn.latestToast());
        StandIn.type(info, R.id.editGroupName, name);
        info.finishCreateGroup(null);
        // Only after the info screen is finishing are its result code and intent final, so the
        // wait has to come before receiveResult.
        assertTrue("created", StandIn.waitFor(info::isFinishing));
        // Passing the info screen's result back to the create screen is what makes it open the new
        // group's chat.
        Shadows.shadowOf(create).receiveResult(setInfo, Shadows.shadowOf(info).getResultCode(), Shadows.shadowOf(info).getResultIntent());
        Intent open = StandIn.waitForStart(create);
        ChatActivity chat = build(ChatActivity.class, open);
        StandIn.click(chat.findViewById(R.id.imgbtn_chat_option));
        // The option button in the chat opens the details screen, which is returned cast to its
        // type.
        return (GroupChatDetailActivity) open(chat);
    }

    /** Create, rename, nickname, announcement, favourites, transfer, invite, quit. */
    @Test
    public void createRenameAliasNoticeAndFavourite() throws Exception {
        MainActivity main = chats(STAFF_PHONE);
        // Creates the group with the staff user as owner and deputies 1, 2 and 3 as members, which
        // makes four members in all.
        GroupChatDetailActivity detail = createGroup(main, "代表联络小组", "1", "2", "3");
        // Token for deputy 2, used by last to read that user's inbox.
        String token2 = ImRelay.issueToken("2");
        assertTrue(StandIn.waitFor(() -> text(detail.findViewById(R.id.groupName)).contains("代表联络小组")));
        assertTrue("deputy 2 is told", last(token2, "RCE:GrpNtfy").contains("代表联络小组"));

        // rename; a single character is refused by the screen itself
        ChangeGroupNameActivity rename = result(detail, R.id.groupName, R.id.changeGroupName, "组");
        assertEquals(rename.getString(R.string.rce_group_name_length_error), StandIn.latestToast());
        result(detail, R.id.groupName, R.id.changeGroupName, "代表联络组");
        // text puts a '|' after each view's text, so the check requires a view whose text ends
        // exactly with the new name.
        assertTrue(text(detail.findViewById(R.id.groupName)).contains("代表联络组|"));
        assertTrue(StandIn.waitFor(() -> last(token2, "RCE:GrpNtfy").contains("\"data\":\"代表联络组\"")));

        // my nickname in the group
        result(detail, R.id.myGroupAlias, R.id.updateGroupAlias, "王秘书");
        assertTrue(text(detail.findViewById(R.id.myGroupAlias)).contains("王秘书"));

        // no announcement yet → publish one; the members get it; then clear it
        StandIn.click(detail.findViewById(R.id.itv_group_announcement));
        GroupNoticeActivity notice = open(detail);
        assertTrue(StandIn.waitFor(() -> notice.findViewById(R.id.linear_group_notice_empty).getVisibility() == View.VISIBLE));
        StandIn.click(notice.findViewById(R.id.tv_right_text));
        GroupNoticeEditActivity edit = open(notice);
        StandIn.type(edit, R.id.editText_notice, "周五下午三点集中审议");
        StandIn.click(edit.findViewById(R.id.tv_right_text));
        // Confirms the publish prompt; the success toast appears only after the server has
        // answered.
        confirm();
        assertTrue(StandIn.waitFor(() -> edit.getString(R.string.rce_group_notice_publish_success).equals(StandIn.latestToast())));
        assertTrue(last(token2, "RCE:GrpNoticeNtfy").contains("周五下午三点集中审议"));
        // A fresh notice screen, built from the first one's intent, loads the announcement again
        // and so shows what the server stored.
        GroupNoticeActivity again = build(GroupNoticeActivity.class, notice.getIntent());
        assertTrue(StandIn.waitFor(() -> "周五下午三点集中审议".equals(
                ((TextView) again.findViewById(R.id.rce_group_notice_content)).getText().toString())));
        // With an announcement present, the same right-hand button now clears it rather than
        // publishing.
        StandIn.click(again.findViewById(R.id.tv_right_text));
        confirm();
        assertTrue(StandIn.waitFor(() -> again.getString(R.string.rce_group_notice_clear_success).equals(StandIn.latestToast())));
        assertTrue(StandIn.waitFor(() -> last(token2, "RCE:GrpNtfy").contains("\"action\":5")));

        // into my favourite groups, listed under 群聊
        StandIn.firstOf(detail.findViewById(R.id.saveToContact), CompoundButton.class).performClick();
        StandIn.waitFor(() -> false);
        StandIn.click(main.findViewById(R.id.ll_group_chat));
        MyGroupActivity mine = open(main);
        StandIn.waitFor(() -> false);
        assertTrue(text(mine.getWindow().getDecorView()).contains("代表联络组"));
        // a long press takes it out of the favourites
        RecyclerView favs = mine.findViewById(R.id.recyclerView);
        // The long click is retried inside the wait until it is handled and an OptionsPopupDialog
        // has become the latest dialog.
        assertTrue(StandIn.waitFor(() -> favs.getChildAt(0).performLongClick() && ShadowDialog.getLatestDialog() instanceof OptionsPopupDialog));
        // Clicks the first item of the popup's list; the check below expects the favourites list
        // to end up empty.
        StandIn.firstOf(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        assertTrue(StandIn.waitFor(() -> favs.getAdapter().getItemCount() == 0));

        // ownership to deputy 1, who is told; this screen then shows it
        StandIn.click(detail.findViewById(R.id.layoutGroupManagement));
        Intent manage = StandIn.waitForStart(detail);
        GroupManagementActivity management = build(GroupManagementActivity.class, manage);
        // Turns join verification on before the transfer; this is the condition the invite step
        // further down depends on.
        StandIn.firstOf(management.findViewById(R.id.groupJoinValidation), CompoundButton.class).performClick();
        StandIn.click(management.findViewById(R.id.groupManagerTransfer));
        GroupTransferManagerActivity transfer = open(management);
        StandIn.waitFor(() -> false);
        // Picks deputy 1 as the new owner directly through the screen's item callback rather than
        // by tapping a row.
        transfer.onGroupMemberItemClick("1");
        confirm();
        assertTrue(StandIn.waitFor(() -> transfer.getString(R.string.rce_group_owner_transfer_success).equals(StandIn.latestToast())));
        String token1 = ImRelay.issueToken("1");
        // The action code is taken from what deputy 1's inbox must contain after the transfer; it
        // is not interpreted here.
        assertTrue(last(token1, "RCE:GrpNtfy").contains("\"action\":10"));
        // A second prompt follows the success toast; confirming it is what closes the management
        // screen.
        confirm();
        assertTrue("the management screen closes", StandIn.waitFor(management::isFinishing));

        // no longer the manager, with join verification on: "+" asks first, then only invites
        Shadows.shadowOf(detail).clearNextStartedActivities();
        // With four members, tile 4 is the one after the last member; tapping it opens the picker
        // whose intent is read next.
        StandIn.click(((ViewGroup) detail.findViewById(R.id.groupMemberContainer)).getChildAt(4));
        Intent pick = StandIn.waitForStart(detail);
        ArrayList<String> picked = new ArrayList<>();
        picked.add("4");
        // Plays the picker's answer back with deputy 4 in the "pickedIds" extra, as if the user
        // had chosen that member.
        Shadows.shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pickedIds", picked));
        // Since the staff user is no longer the owner and verification is on, a prompt must appear
        // instead of the member being added straight away.
        assertTrue(StandIn.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && text(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView()).contains(detail.getString(R.string.rce_group_add_member_prompt))));
        confirm();
        assertTrue(StandIn.waitFor(() -> detail.getString(R.string.rce_group_add_member_invite_sent).equals(StandIn.latestToast())));
        assertTrue("the manager is asked", last(token1, "RCE:GrpRcvNtfy").contains("刘芳"));

        // quit; the screen closes and the others are told
        detail.quitGroup(detail.findViewById(R.id.btnQuitGroup));
        confirm();
        assertTrue(StandIn.waitFor(detail::isFinishing));
        // The details screen reports RESULT_OK to whatever opened it as it closes after quitting.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(detail).getResultCode());
        assertTrue(last(token1, "RCE:GrpMemChanged").contains("\"action\":4"));
    }

    /** Members in and out, the member list, permissions, mute all, portrait, dismiss. */
    @Test
    public void membersPermissionsMuteAndDismiss() throws Exception {
        MainActivity main = chats(STAFF_PHONE);
        // Three members (the owner plus deputies 1 and 2) give five tiles in the wait below, so
        // each member has a tile and two more follow.
        GroupChatDetailActivity detail = createGroup(main, "议案审查组", "1", "2");
        ViewGroup tiles = detail.findViewById(R.id.groupMemberContainer);
        assertTrue(StandIn.waitFor(() -> tiles.getChildCount() == 5));

        // "+" → the picker hands back deputies 4 and 5
        Shadows.shadowOf(detail).clearNextStartedActivities();
        // Tile 3, right after the three members, opens the picker.
        StandIn.click(tiles.getChildAt(3));
        Intent pick = StandIn.waitForStart(detail);
        ArrayList<String> picked = new ArrayList<>();
        picked.add("4");
        picked.add("5");
        // After deputies 4 and 5 join there are five members, and the wait below expects seven
        // tiles, still two more than the members.
        Shadows.shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pickedIds", picked));
        String token4 = ImRelay.issueToken("4");
        assertTrue(StandIn.waitFor(() -> last(token4, "RCE:GrpMemChanged").contains("刘芳")));
        assertTrue(StandIn.waitFor(() -> tiles.getChildCount() == 7));

        // all members
        StandIn.click(detail.findViewById(R.id.moreGroupMember));
        GroupMemberListEditActivity all = open(detail);
        assertTrue(StandIn.waitFor(() -> shown(all).contains("陈明")));

        // "−" → check deputy 5 → delete
        StandIn.click(tiles.getChildAt(6));
        Intent remove = StandIn.waitForStart(detail);
        GroupMemberListEditActivity edit = build(GroupMemberListEditActivity.class, remove);
        StandIn.waitFor(() -> false);
        // Checks deputy 5 through the screen's callback, then deletes and confirms.
        edit.onGroupMemberItemCheck("5", true);
        StandIn.click(edit.findViewById(R.id.tag_delete_container));
        confirm();
        assertTrue(StandIn.waitFor(edit::isFinishing));
        String token5 = ImRelay.issueToken("5");
        assertTrue(last(token5, "RCE:GrpMemChanged").contains("\"action\":3"));
        // Handing the edit screen's result back to details is what refreshes the tiles, so the
        // count drops from seven to six.
        Shadows.shadowOf(detail).receiveResult(remove, Shadows.shadowOf(edit).getResultCode(), Shadows.shadowOf(edit).getResultIntent());
        assertTrue(StandIn.waitFor(() -> tiles.getChildCount() == 6));

        // join verification and owner-only on → the members' clients hear it; the next visit shows it
        StandIn.click(detail.findViewById(R.id.layoutGroupManagement));
        Intent manage = StandIn.waitForStart(detail);
        GroupManagementActivity management = build(GroupManagementActivity.class, manage);
        StandIn.waitFor(() -> false);
        // Toggles join verification and owner-only; deputy 2's client is expected to receive a
        // command carrying the action code checked below.
        StandIn.firstOf(management.findViewById(R.id.groupJoinValidation), CompoundButton.class).performClick();
        StandIn.firstOf(management.findViewById(R.id.groupOwnerOnly), CompoundButton.class).performClick();
        String token2 = ImRelay.issueToken("2");
        assertTrue(StandIn.waitFor(() -> last(token2, "RCE:GrpCmd").contains("\"action\":2")));
        // A second management screen built from the same intent loads the settings again, proving
        // the owner-only switch was stored and not just flipped in the first screen's view.
        GroupManagementActivity again = build(GroupManagementActivity.class, manage);
        assertTrue("owner-only", StandIn.waitFor(() -> ((ListItemSwitchButton) again.findViewById(R.id.groupOwnerOnly)).isChecked()));

        // deputy 2 on the blacklist; mute all; deputy 1 on the whitelist, then off it again
        StandIn.click(management.findViewById(R.id.groupMute));
        GroupMuteActivity mute = open(management);
        StandIn.waitFor(() -> false);
        ViewGroup black = mute.findViewById(R.id.blackListContainer);
        // Child 0 of the blacklist is its add icon; after one member is added the container holds
        // three children, the last visible.
        muteList(mute, black.getChildAt(0), "2", "李秀英");
        assertTrue(StandIn.waitFor(() -> last(token2, "RCE:GrpNtfy").matches(".*\"action\":23.*李秀英.*")));
        assertTrue(StandIn.waitFor(() -> black.getChildCount() == 3 && black.getChildAt(2).getVisibility() == View.VISIBLE));
        // Turning mute all on must hide the blacklist section, as the next check asserts.
        StandIn.firstOf(mute.findViewById(R.id.groupAllMute), CompoundButton.class).performClick();
        assertTrue(StandIn.waitFor(() -> last(token2, "RCE:GrpNtfy").contains("\"action\":21")));
        assertTrue("the blacklist hides", StandIn.waitFor(() -> mute.findViewById(R.id.layoutBlackList).getVisibility() == View.GONE));
        ViewGroup white = mute.findViewById(R.id.whiteListContainer);
        muteList(mute, white.getChildAt(0), "1", "王建国");
        assertTrue(StandIn.waitFor(() -> last(token2, "RCE:GrpNtfy").matches(".*\"action\":23.*王建国.*")));
        assertTrue(StandIn.waitFor(() -> white.getChildCount() == 3 && white.getChildAt(2).getVisibility() == View.VISIBLE));
        // Once a member is on the whitelist, child 2 is its remove icon; removing deputy 1 brings
        // the container back to two children with the second hidden.
        muteList(mute, white.getChildAt(2), "1", "王建国");
        assertTrue(StandIn.waitFor(() -> last(token2, "RCE:GrpNtfy").matches(".*\"action\":24.*王建国.*")));
        assertTrue(StandIn.waitFor(() -> white.getChildCount() == 2 && white.getChildAt(1).getVisibility() == View.GONE));

        // a portrait from the gallery, cropped (both apps are the phone's), uploaded and set for all
        ShadowPackageManager apps = Shadows.shadowOf(detail.getPackageManager());
        for (String action : new String[]{Intent.ACTION_PICK, "com.android.camera.action.CROP"}) {
            ComponentName app = new ComponentName("com.android.gallery3d", action);
            apps.addActivityIfNotPresent(app);
            IntentFilter filter = new IntentFilter(action);
            filter.addDataType("image/*");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            apps.addIntentFilterForActivity(app, filter);
        }
        StandIn.click(detail.findViewById(R.id.groupPortrait));
        // Chooses the gallery option in the portrait menu; its intent is then played back with a
        // generated 64×64 PNG as the picked file.
        confirmText("从相册选择");
        Intent gallery = StandIn.waitForStart(detail);
        File photo = new File(detail.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(detail).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = StandIn.waitForStart(detail);
        // Writes the photo to the output URI the crop intent asks for, standing in for the
        // cropping app; the crop result itself carries no data.
        Files.copy(photo.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Shadows.shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue("the members' clients reload the portrait",
                StandIn.waitFor(() -> last(token2, "RCE:GrpCmd").matches(".*\"action\":1[,}].*")));

        // everyone else in (19 members); deputy 3, the first of them, so neither among the nine
        // oldest nor the nine newest, quits through the server; the member list no longer shows him
        Shadows.shadowOf(detail).clearNextStartedActivities();
        // With four members left (staff, 1, 2, 4), tile 4 is the add tile.
        StandIn.click(tiles.getChildAt(4));
        Intent more = StandIn.waitForStart(detail);
        // The 15 ids added to those 4 members make 19, the count the details screen must show.
        Shadows.shadowOf(detail).receiveResult(more, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pickedIds",
                new ArrayList<>(Arrays.asList("3", "5", "6", "7", "8", "9", "10", "12", "13", "14", "15", "16", "17", "18", "19"))));
        assertTrue(StandIn.waitFor(() -> text(detail.findViewById(R.id.moreGroupMember)).contains("（19）")));
        // Logs deputy 3 in to the server directly with a fetched SMS code, then calls the quit
        // endpoint for this group's id taken from the management intent.
        String session = StandIn.rce(null, "/user/login", "{\"username\":\"13800000003\",\"password\":\"" + StandIn.smsCode("13800000003") + "\"}");
        StandIn.rce(session, "/groups/" + manage.getStringExtra(Const.GROUP_ID) + "/quit", "{}");
        assertTrue(StandIn.waitFor(() -> last(token2, "RCE:GrpMemChanged").matches(".*\"action\":4.*张伟.*")));
        StandIn.waitFor(() -> false);
        StandIn.click(detail.findViewById(R.id.moreGroupMember));
        GroupMemberListEditActivity left = open(detail);
        // The wait on a name that is still present makes sure the list has loaded before checking
        // that deputy 3 is missing.
        assertTrue(StandIn.waitFor(() -> shown(left).contains("林涛")));
        assertFalse("deputy 3 has left", shown(left).contains("张伟"));

        // dismiss → the management and details screens close, the members are told
        StandIn.click(management.findViewById(R.id.groupDismiss));
        confirm();
        assertTrue(StandIn.waitFor(management::isFinishing));
        // Handing the management result back is what makes the details screen finish too.
        Shadows.shadowOf(detail).receiveResult(manage, Shadows.shadowOf(management).getResultCode(), Shadows.shadowOf(management).getResultIntent());
        assertTrue(detail.isFinishing());
        // The trailing comma pins the action code to exactly 2, so 21, 23 and 24 from the earlier
        // mute steps do not match.
        assertTrue(last(token2, "RCE:GrpNtfy").contains("\"action\":2,"));
    }

    /** Deputy 6 joins 办公厅工作群 from its join link, then shows, saves and forwards the group's QR code. */
    @Test
    public void joinFromLinkAndShowQrCode() throws Exception {
        // Logs in as deputy 6, who is not a member of the group yet.
        MainActivity main = chats("13800000006");
        // a link to a group the server doesn't know shows that it isn't found
        JoinGroupStatusActivity unknown = build(JoinGroupStatusActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rce://group/join?groupId=g999&sharerId=17")));
        assertTrue(StandIn.waitFor(() -> unknown.findViewById(R.id.rce_join_failed).getVisibility() == View.VISIBLE));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rce://group/join?groupId=g2&sharerId=17"));
        // Checks that the app's manifest routes this link to the join screen, so links opened from
        // outside land there.
        assertEquals(JoinGroupStatusActivity.class.getName(),
                main.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        JoinGroupStatusActivity join = build(JoinGroupStatusActivity.class, link);
        Button status = join.findViewById(R.id.rce_join_status);
        // The join button becomes usable only once the group's name has loaded.
        assertTrue(StandIn.waitFor(() -> status.isEnabled() && "办公厅工作群".equals(
                ((TextView) join.findViewById(R.id.rce_join_group_name)).getText().toString())));
        StandIn.click(status);
        Intent open = StandIn.waitForStart(join);
        // Joining opens the group's chat, whose intent names the group in its targetId query
        // parameter.
        assertEquals("g2", open.getData().getQueryParameter("targetId"));
        // User 17, who shared the link, is told about the new member.
        assertTrue(last(ImRelay.issueToken("17"), "RCE:GrpMemChanged").contains("杨静"));

        ChatActivity chat = build(ChatActivity.class, open);
        StandIn.click(chat.findViewById(R.id.imgbtn_chat_option));
        GroupChatDetailActivity detail = open(chat);
        StandIn.waitFor(() -> false);
        StandIn.click(detail.findViewById(R.id.groupQrcode));
        QRCodeGenerateActivity qr = open(detail);
        // Reads back the QR bitmap the screen shows and decodes it with ZXing, so the check covers
        // the actual pixels rather than the string they were built from.
        Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.rce_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        String url = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        // The four added characters skip "key=" itself; for a URL ending in "?key=abc" this yields
        // "abc".
        String key = url.substring(url.indexOf("key=") + 4);
        assertEquals("g2", QRCodeManager.getGroupIdByEncodeString(url));
        // The sharer encoded in the key must be deputy 6, the user now showing the code, not user
        // 17 who shared the link.
        assertEquals("6", QRCodeManager.getSharerIdByEncodeString("key=" + key));

        // saved to the phone's storage, then 转发 as an image into the group's chat
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StandIn.click(qr.findViewById(R.id.rce_qr_save_phone));
        assertEquals(qr.getString(R.string.rce_save_success), StandIn.latestToast());
        // Exactly one PNG is expected in the external storage directory after the single save.
        assertEquals(1, Environment.getExternalStorageDirectory().listFiles((d, n) -> n.endsWith(".png")).length);
        StandIn.click(qr.findViewById(R.id.rce_qr_transfer));
        ForwardActivity forward = open(qr);
        RecyclerView targets = forward.findViewById(R.id.rv_select_forward_contact);
        assertTrue(StandIn.waitFor(() -> StandIn.rows(targets, R.id.rce_title).contains("办公厅工作群")));
        // The row is found by the index of its title in the list's rows, then the send button of
        // the confirmation dialog is tapped.
        StandIn.click(targets.getChildAt(StandIn.rows(targets, R.id.rce_title).indexOf("办公厅工作群")));
        StandIn.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_send));
        assertEquals(forward.getString(R.string.rce_select_forward_message_success), StandIn.latestToast());
        // last returns "" when there is no match, so a non-empty result means user 17 received an
        // image message.
        assertTrue(StandIn.waitFor(() -> !last(ImRelay.issueToken("17"), "RC:ImgMsg").isEmpty()));
    }

    /** From the mute screen's add or remove icon: the member list shows the member, who is checked and confirmed. */
    private void muteList(GroupMuteActivity mute, View icon, String member, String name) throws Exception {
        // The icon opens the mute member list, whose result must go back to the mute screen to
        // refresh its lists.
        StandIn.click(icon);
        Intent next = StandIn.waitForStart(mute);
        GroupMemberListMuteActivity list = build(GroupMemberListMuteActivity.class, next);
        assertTrue(StandIn.waitFor(() -> shown(list).contains(name)));
        list.onGroupMemberItemCheck(member, true);
        // The intent's REMOVE flag decides whether the screen finishes through its delete
        // container or its confirm button.
        StandIn.click(list.findViewById(next.getBooleanExtra(Const.REMOVE, false) ? R.id.tag_delete_container : R.id.confirmButton));
        assertTrue(StandIn.waitFor(list::isFinishing));
        Shadows.shadowOf(mute).receiveResult(next, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
    }

    /** Taps the row of the details screen, types into the screen it opens, saves and hands its result back. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T result(Activity detail, int row, int field, String value) throws Exception {
        // The screen opened is whatever class the row's intent names; the caller chooses the type
        // it expects to get back.
        StandIn.click(detail.findViewById(row));
        Intent next = StandIn.waitForStart(detail);
        T screen = build((Class<T>) Class.forName(next.getComponent().getClassName()), next);
        StandIn.type(screen, field, value);
        // A pause of just over a second between typing and saving.
        Thread.sleep(1100);
        // The custom nav option saves and finishes the screen; the result is read only after that,
        // and is then handed back to the details screen.
        StandIn.click(screen.findViewById(R.id.tv_custom_nav_option));
        StandIn.waitFor(screen::isFinishing);
        Shadows.shadowOf(detail).receiveResult(next, Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
        StandIn.waitFor(() -> true);
        return screen;
    }

    /** Taps the option of the dialog showing now. */
    private static void confirmText(String option) throws Exception {
        // Fails at once if no dialog is showing after the wait.
        assertTrue("a menu shows", StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        // Compares every TextView in the dialog against the option and taps the first exact match.
        for (TextView t : StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>())) {
            if (option.equals(t.getText().toString())) {
                StandIn.click(t);
                return;
            }
        }
        // Reached only when no text in the dialog equals the option.
        throw new AssertionError("no option " + option);
    }

    /** The confirm button of the dialog showing now. */
    private static void confirm() throws Exception {
        assertTrue("a prompt shows", StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Prefers the dialog's tv_positive button; dialogs without it fall back to their last
        // TextView.
        View positive = root.findViewById(R.id.tv_positive);
        List<TextView> all = StandIn.texts(root, new ArrayList<>());
        StandIn.click(positive != null ? positive : all.get(all.size() - 1));
    }

    // ------------------------------------------------------------------ helpers

    /** The texts the screen shows, laid out on a phone-sized window. */
    private static String shown(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // An exact 1080×4000 measure and layout makes lists place their rows, so text can collect
        // rows that would otherwise not have been laid out yet.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return text(root);
    }

    private static String text(View view) {
        // Every TextView's text is followed by '|', so an empty screen gives "" and two views "A"
        // and "B" give "A|B|".
        StringBuilder all = new StringBuilder();
        for (TextView t : StandIn.texts(view, new ArrayList<>())) {
            all.append(t.getText()).append('|');
        }
        return all.toString();
    }

    /** The content of the latest message of that kind in the inbox of the token's user ("" if none). */
    private static String last(String token, String objectName) throws Exception {
        // The inbox JSON must have a "messages" array whose items carry "objectName" and
        // "content".
        JsonArray messages = new JsonParser().parse(StandIn.inbox(token)).getAsJsonObject().getAsJsonArray("messages");
        String found = "";
        for (int i = 0; i < messages.size(); i++) {
            JsonObject item = messages.get(i).getAsJsonObject();
            // Later matches overwrite earlier ones, so the last matching item in the array wins;
            // no match leaves "".
            if (objectName.equals(item.get("objectName").getAsString())) {
                found = item.get("content").getAsString();
            }
        }
        return found;
    }
}

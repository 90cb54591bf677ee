/*
 * Robolectric tests of the IM chat screens. Deputy 1 is logged in on the app, and the other
 * accounts act through ImRelay. Each test opens the main activity on its chat tab through chats()
 * and injects messages with ImRelay.publish. It waits until those messages show in the
 * conversation list or the chat, then drives the UI by tapping rows, bubbles and dialog options.
 * What the app sends is checked by polling deputy 2's inbox on the relay with a token from
 * ImRelay.issueToken. mMain holds the current main activity so that closeMain can tear it down
 * after each test.
 */
package cn.quataren.npc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.quataren.npc.R;
import cn.quataren.npc.StandIn;
import cn.quataren.npc.rce.ui.RceWebActivity;
import cn.quataren.npc.rce.ui.chat.ChatActivity;
import cn.quataren.npc.rce.ui.chat.ChatMentionActivity;
import cn.quataren.npc.rce.ui.chat.ReadReceiptDetailActivity;
import cn.quataren.npc.rce.ui.chat.MessageZoomActivity;
import cn.quataren.npc.rce.ui.chat.PrivateChatDetailActivity;
import cn.quataren.npc.rce.ui.file.FileListActivity;
import cn.quataren.npc.rce.ui.file.RceFilePreviewActivity;
import cn.quataren.npc.rce.ui.preview.ConversationPicturesPagerActivity;
import cn.quataren.npc.rce.ui.preview.ConversationPicturesPreviewActivity;
import cn.quataren.npc.rce.ui.preview.adapters.ImageViewPagerAdapter;
import cn.quataren.npc.ui.activity.MainActivity;
import cn.quataren.npc.ui.activity.user.UserInfoActivity;
import cn.quataren.npc.widget.rce.ListItemSwitchButton;
import stubs.server.ImRelay;

/** The IM chats, with deputy 2 (李…) as the other account, writing through the IM relay. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * Conversation type codes, passed as the second argument of ImRelay.publish: private chat,
     * group, and public-service account.
     */
    private static final int PRIVATE = 1;
    private static final int GROUP = 3;
    private static final int APP_PUBLIC_SERVICE = 7;

    /**
     * Set by chats(). A test that calls chats() twice overwrites it, so that test has to destroy
     * the first controller itself.
     */
    private ActivityController<MainActivity> mMain;

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void closeMain() {
        // Stays null in a test that never called chats(), so there is nothing to destroy.
        if (mMain != null) {
            mMain.pause().stop().destroy();
        }
    }

    /** Deputy 1 logged in, the IM connected, on the 消息 tab. */
    private MainActivity chats() throws Exception {
        mMain = StandIn.chats(StandIn.DEPUTY_PHONE, R.id.ll_group_chat);
        return mMain.get();
    }

    /** A private chat from the list, both ways. */
    @Test
    public void privateChatListedPinnedOpenedAnsweredQuotedAndDeleted() throws Exception {
        final MainActivity main = chats();
        // Deputy 2 ("2") writes to deputy 1 ("1"). The message text includes a link, which the
        // zoom step below opens.
        ImRelay.publish("2", PRIVATE, "1", "RC:TxtMsg", "{\"content\":\"你好，王代表，议程见 https://npc.example/agenda\"}", false);
        final ListView list = (ListView) main.findViewById(R.id.rc_list);
        // row returns -1 until some row's texts contain the words, so this waits for the
        // conversation to appear.
        assertTrue("the conversation is listed", StandIn.waitFor(() -> row(list, "你好，王代表") >= 0));

        // long-press → 置顶, then the menu offers 取消置顶
        longClickRow(list, row(list, "你好，王代表"));
        option(main.getString(R.string.rce_conversation_list_dialog_set_top));
        // The pin takes effect asynchronously. Each check therefore reopens the menu, reads its
        // options and dismisses it again, and passes once the unpin option appears.
        assertTrue(StandIn.waitFor(() -> {
            longClickRow(list, row(list, "你好，王代表"));
            boolean pinned = options().contains(main.getString(R.string.rce_conversation_list_dialog_cancel_top));
            ShadowDialog.getLatestDialog().dismiss();
            return pinned;
        }));

        // a tap opens the chat through the rong:// intent
        Shadows.shadowOf(main).clearNextStartedActivities();
        list.performItemClick(list.getChildAt(row(list, "你好，王代表")), row(list, "你好，王代表"), 0);
        Intent open = StandIn.waitForStart(main);
        // The tap opens a rong: URI whose targetId query parameter names the other account.
        assertEquals("rong", open.getData().getScheme());
        assertEquals("2", open.getData().getQueryParameter("targetId"));
        ActivityController<ChatActivity> chatController = Robolectric.buildActivity(ChatActivity.class, open).setup();
        final ChatActivity chat = chatController.get();
        final ListView messages = (ListView) chat.findViewById(R.id.rc_list);
        assertTrue("the message is shown", StandIn.waitFor(() -> row(messages, "你好，王代表") >= 0));

        // a text with an emoji reaches deputy 2
        String token2 = ImRelay.issueToken("2");
        StandIn.type(chat, R.id.rc_edit_text, "收到，谢谢\uD83D\uDE00");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        assertTrue(StandIn.waitFor(() -> last(token2, "RC:TxtMsg").contains("收到，谢谢\uD83D\uDE00")));
        assertTrue(StandIn.waitFor(() -> row(messages, "收到，谢谢\uD83D\uDE00") >= 0));
        // blank input sends nothing
        int shown = messages.getAdapter().getCount();
        StandIn.type(chat, R.id.rc_edit_text, "   ");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        settle(500);
        assertEquals(shown, messages.getAdapter().getCount());
        assertTrue(last(token2, "RC:TxtMsg").contains("收到，谢谢\uD83D\uDE00"));

        // long-press the received text → 引用 → the reply quotes it
        bubble(messages, row(messages, "你好，王代表")).performLongClick();
        option(chat.getString(R.string.rce_reference));
        StandIn.type(chat, R.id.rc_edit_text, "同意");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        // The reply goes out as RCE:ReferenceMsg, and its content includes the quoted text.
        assertTrue(StandIn.waitFor(() -> last(token2, "RCE:ReferenceMsg").contains("你好，王代表")));

        // 复制 of the quoting message copies its own text
        assertTrue(StandIn.waitFor(() -> row(messages, "同意") >= 0));
        bubble(messages, row(messages, "同意")).performLongClick();
        option(chat.getString(R.string.rce_copy_message));
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the reply's own words land on the clipboard, not the text it quotes.
        assertEquals("同意", clipboard.getText().toString());

        // a double tap zooms the text
        Shadows.shadowOf(chat).clearNextStartedActivities();
        View received = bubble(messages, row(messages, "你好，王代表"));
        // Two clicks in a row count as the double tap that opens MessageZoomActivity.
        received.performClick();
        received.performClick();
        Intent zoom = StandIn.waitForStart(chat);
        assertEquals(MessageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        MessageZoomActivity zoomed = Robolectric.buildActivity(MessageZoomActivity.class, zoom).setup().get();
        TextView zoomText = zoomed.findViewById(R.id.zoom_txt);
        assertEquals("你好，王代表，议程见 https://npc.example/agenda", zoomText.getText().toString());
        // its link opens in the app's web screen
        Spannable spannable = (Spannable) zoomText.getText();
        // Finds the first URLSpan and takes an offset two characters into it. The offset is turned
        // into view coordinates from the layout plus padding, with y two pixels below the line top
        // so the point falls inside the line. An ACTION_UP at that point makes the movement method
        // click the link. For example, a span starting at offset 12 gives at = 14.
        int at = spannable.getSpanStart(spannable.getSpans(0, spannable.length(), URLSpan.class)[0]) + 2;
        Layout layout = zoomText.getLayout();
        float x = layout.getPrimaryHorizontal(at) + zoomText.getTotalPaddingLeft();
        float y = layout.getLineTop(layout.getLineForOffset(at)) + zoomText.getTotalPaddingTop() + 2;
        zoomText.getMovementMethod().onTouchEvent(zoomText, spannable, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // The link's intent is matched by resolving it through the package manager rather than by
        // its component, and it must land on RceWebActivity with the address in the "url" extra.
        Intent web = Shadows.shadowOf(zoomed).getNextStartedActivity();
        assertEquals("https://npc.example/agenda", web.getStringExtra("url"));
        assertEquals(RceWebActivity.class.getName(), zoomed.getPackageManager().resolveActivity(web, 0).activityInfo.name);

        // the sender's avatar opens their profile
        Application app = RuntimeEnvironment.getApplication();
        itemView(messages, row(messages, "你好，王代表")).findViewById(R.id.rc_left).performClick();
        final Intent[] profile = new Intent[1];
        // The profile intent is read from the application's shadow, not the chat's, and is polled
        // until it appears. The one-element array lets the lambda store it.
        assertTrue(StandIn.waitFor(() -> (profile[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(UserInfoActivity.class.getName(), profile[0].getComponent().getClassName());
        // The chat is destroyed before the list is checked again.
        chatController.pause().stop().destroy();

        // 删除 takes it off the list
        StandIn.waitFor(() -> row(list, "同意") >= 0);
        longClickRow(list, row(list, "同意"));
        option(main.getString(R.string.rce_conversation_list_dialog_remove));
        assertTrue(StandIn.waitFor(() -> row(list, "同意") < 0));
    }

    /** Chat details pin and mute the chat on the server, list its files and clear its history. */
    @Test
    public void chatDetailsPinMuteListFilesAndClear() throws Exception {
        final MainActivity main = chats();
        // A file message from account "3" gives a second private chat that holds exactly one
        // message.
        ImRelay.publish("3", PRIVATE, "1", "RC:FileMsg", "{\"name\":\"会议纪要.docx\",\"size\":2048,\"type\":\"docx\"}", false);
        final ListView list = (ListView) main.findViewById(R.id.rc_list);
        assertTrue(StandIn.waitFor(() -> row(list, "张伟") >= 0));
        Shadows.shadowOf(main).clearNextStartedActivities();
        list.performItemClick(list.getChildAt(row(list, "张伟")), row(list, "张伟"), 0);
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, StandIn.waitForStart(main)).setup().get();
        final ListView messages = (ListView) chat.findViewById(R.id.rc_list);
        // The chat must show exactly that one message before the details are opened.
        assertTrue(StandIn.waitFor(() -> messages.getAdapter().getCount() == 1));

        chat.findViewById(R.id.imgbtn_chat_option).performClick();
        Intent details = StandIn.waitForStart(chat);
        assertEquals(PrivateChatDetailActivity.class.getName(), details.getComponent().getClassName());
        final PrivateChatDetailActivity detail = Robolectric.buildActivity(PrivateChatDetailActivity.class, details).setup().get();
        // Lets the details screen load before its switches are touched.
        settle(1000);
        // firstOf finds the CompoundButton inside each ListItemSwitchButton. The first click pins
        // the chat and the second mutes it.
        StandIn.firstOf(detail.findViewById(R.id.setChatTop), CompoundButton.class).performClick();
        StandIn.firstOf(detail.findViewById(R.id.setChatNotifyState), CompoundButton.class).performClick();
        // the next visit shows the server's flags
        settle(1500);
        // A fresh details screen, built from the same intent, must show both switches checked as
        // read back from the server. Only the pin is polled; the mute flag is expected to have
        // loaded with it.
        PrivateChatDetailActivity again = Robolectric.buildActivity(PrivateChatDetailActivity.class, details).setup().get();
        assertTrue("pinned", StandIn.waitFor(() -> ((ListItemSwitchButton) again.findViewById(R.id.setChatTop)).isChecked()));
        assertTrue("muted", ((ListItemSwitchButton) again.findViewById(R.id.setChatNotifyState)).isChecked());

        detail.findViewById(R.id.itv_msg_file).performClick();
        FileListActivity files = Robolectric.buildActivity(FileListActivity.class, StandIn.waitForStart(detail)).setup().get();
        final ListView fileList = (ListView) files.findViewById(R.id.fileList);
        assertTrue("the file is listed", StandIn.waitFor(() -> row(fileList, "会议纪要.docx") >= 0));

        detail.findViewById(R.id.clearChatMessage).performClick();
        // StandIn.texts gathers the dialog's TextViews. The first must be the prompt, and the last
        // is tapped to confirm.
        List<TextView> prompt = StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
        assertEquals(detail.getString(R.string.rce_clean_chat_message), prompt.get(0).getText().toString());
        prompt.get(prompt.size() - 1).performClick();
        assertTrue(StandIn.waitFor(() -> detail.getString(R.string.rce_clean_chat_message_success).equals(StandIn.latestToast())));
        // The chat activity built earlier is still alive, so its list has to empty after the
        // clear.
        assertTrue("the chat is empty", StandIn.waitFor(() -> messages.getAdapter().getCount() == 0));

        // a new login syncs only the settings changed since the last one: both flags stay
        mMain.pause().stop().destroy();
        chats();
        PrivateChatDetailActivity later = Robolectric.buildActivity(PrivateChatDetailActivity.class, details).setup().get();
        settle(1000);
        assertTrue("still pinned", ((ListItemSwitchButton) later.findViewById(R.id.setChatTop)).isChecked());
        assertTrue("still muted", ((ListItemSwitchButton) later.findViewById(R.id.setChatNotifyState)).isChecked());
    }

    /** A group chat: a notice copied, @全体成员, and who has read my message. */
    @Test
    public void groupChatMentionsEveryoneAndShowsWhoRead() throws Exception {
        final MainActivity main = chats();
        // A group message in "g1" from deputy 2 lists the group conversation.
        ImRelay.publish("2", GROUP, "g1", "RC:TxtMsg", "{\"content\":\"各位代表好\"}", false);
        final ListView list = (ListView) main.findViewById(R.id.rc_list);
        assertTrue(StandIn.waitFor(() -> row(list, "各位代表好") >= 0));
        Shadows.shadowOf(main).clearNextStartedActivities();
        list.performItemClick(list.getChildAt(row(list, "各位代表好")), row(list, "各位代表好"), 0);
        Intent open = StandIn.waitForStart(main);
        assertEquals("g1", open.getData().getQueryParameter("targetId"));
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, open).setup();
        final ChatActivity chat = controller.get();
        final ListView messages = (ListView) chat.findViewById(R.id.rc_list);
        assertTrue(StandIn.waitFor(() -> row(messages, "各位代表好") >= 0));

        // the manager's group notice is copied with its @所有人
        ImRelay.publish("11", GROUP, "g1", "RCE:GrpNoticeNtfy", "{\"operatorUser\":{\"id\":\"11\",\"name\":\"孙浩\"},"
                + "\"targetGroup\":{\"id\":\"g1\",\"name\":\"第一代表团\",\"type\":0},\"extra\":\"\",\"action\":1,\"content\":\"周五上午九点集中学习\"}", false);
        assertTrue(StandIn.waitFor(() -> row(messages, "周五上午九点集中学习") >= 0));
        bubble(messages, row(messages, "周五上午九点集中学习")).performLongClick();
        option(chat.getString(R.string.rce_copy_message));
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied notice starts with the mention-all prefix, followed by the notice text.
        assertEquals("@所有人周五上午九点集中学习", clipboard.getText().toString());

        // "@" opens the member picker; 全体成员 goes into the text and the message mentions all
        Shadows.shadowOf(chat).clearNextStartedActivities();
        // Typing "@" with the cursor placed after it must start the member picker.
        StandIn.type(chat, R.id.rc_edit_text, "@");
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setSelection(1);
        Intent pick = StandIn.waitForStart(chat);
        assertEquals(ChatMentionActivity.class.getName(), pick.getComponent().getClassName());
        ChatMentionActivity mention = Robolectric.buildActivity(ChatMentionActivity.class, pick).setup().get();
        mention.findViewById(R.id.rce_rl_allMembers).performClick();
        // The picker's result is handed back to the chat by hand. The two activities were built
        // separately, so nothing else delivers it.
        Shadows.shadowOf(chat).receiveResult(pick, Shadows.shadowOf(mention).getResultCode(), Shadows.shadowOf(mention).getResultIntent());
        EditText input = chat.findViewById(R.id.rc_edit_text);
        input.append("下午开会");
        // The picker inserts "@", the mention-all label and a space, and the appended words
        // follow.
        assertEquals("@" + chat.getString(R.string.rce_mention_all_member) + " 下午开会", input.getText().toString());
        String token2 = ImRelay.issueToken("2");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        assertTrue(StandIn.waitFor(() -> last(token2, "RC:TxtMsg").contains("下午开会")));
        JsonObject mentioned = new JsonParser().parse(last(token2, "RC:TxtMsg")).getAsJsonObject().getAsJsonObject("mentionedInfo");
        // The sent message's JSON must carry mentionedInfo with type ALL.
        assertEquals("ALL", mentioned.get("type").getAsString());

        // deputy 2 reads it; the read state opens who has read it
        ImRelay.publish("2", PRIVATE, "1", "RC:RRRspMsg", "{\"uids\":[\"" + lastUid(token2, "RC:TxtMsg") + "\"]}", false);
        // The index is taken once, and later checks reuse it.
        final int mine = row(messages, "下午开会");
        // One reader out of the other five members leaves four unread. Both the row's count and
        // the readers screen show this.
        assertTrue("the read count shows", StandIn.waitFor(() ->
                itemView(messages, mine).findViewById(R.id.rc_read_receipt).getVisibility() == View.VISIBLE
                && "4人未读".equals(((TextView) itemView(messages, mine).findViewById(R.id.rc_read_receipt)).getText().toString())));
        itemView(messages, mine).findViewById(R.id.rc_read_receipt).performClick();
        Intent readers = StandIn.waitForStart(chat);
        assertEquals(ReadReceiptDetailActivity.class.getName(), readers.getComponent().getClassName());
        final ReadReceiptDetailActivity read = Robolectric.buildActivity(ReadReceiptDetailActivity.class, readers).setup().get();
        assertTrue("one of the other five members read it", StandIn.waitFor(() ->
                read.getString(R.string.rce_read_receipt_read_number, "1").equals(((TextView) read.findViewById(R.id.tv_title_read)).getText().toString())
                && read.getString(R.string.rce_read_receipt_unread_number, "4").equals(((TextView) read.findViewById(R.id.tv_title_unread)).getText().toString())));
        controller.pause().stop().destroy();
    }

    /** Pictures, a small video and files: sent from the "+" board, viewed, saved, downloaded, listed. */
    @Test
    public void picturesAndFilesSentViewedSavedAndDownloaded() throws Exception {
        final MainActivity main = chats();
        String token2 = ImRelay.issueToken("2");
        // A 16×16 solid-blue PNG serves as the picture, both received here and sent later.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Both uploads go to the relay's file store under deputy 2's token. The returned URLs are
        // embedded in the messages published below.
        String image = upload(token2, "photo.png", png.toByteArray());
        String file = upload(token2, "议程.txt", "会议议程".getBytes(StandardCharsets.UTF_8));
        // The PNG bytes go as Base64 in content, next to the uploaded mediaUrl.
        ImRelay.publish("2", PRIVATE, "1", "RC:ImgMsg", "{\"mediaUrl\":\"" + image + "\",\"content\":\""
                + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}", false);
        ImRelay.publish("2", PRIVATE, "1", "RC:FileMsg", "{\"name\":\"议程.txt\",\"size\":12,\"type\":\"txt\",\"mediaUrl\":\""
                + file + "\"}", false);
        // 2048 zero bytes serve as the video file's contents.
        String clip = upload(token2, "clip.mp4", new byte[2048]);
        ImRelay.publish("2", PRIVATE, "1", "RC:SightMsg", "{\"duration\":3,\"name\":\"clip.mp4\",\"sightUrl\":\"" + clip + "\"}", false);
        final ListView list = (ListView) main.findViewById(R.id.rc_list);
        assertTrue(StandIn.waitFor(() -> row(list, "李秀英") >= 0));
        Shadows.shadowOf(main).clearNextStartedActivities();
        list.performItemClick(list.getChildAt(row(list, "李秀英")), row(list, "李秀英"), 0);
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, StandIn.waitForStart(main)).setup().get();
        final ListView messages = (ListView) chat.findViewById(R.id.rc_list);
        // Waits until the file row exists and at least one row follows it, which is the video.
        assertTrue(StandIn.waitFor(() -> row(messages, "议程.txt") >= 0 && messages.getAdapter().getCount() > row(messages, "议程.txt") + 1));
        // The messages arrive as picture, file, then video. The picture is therefore at fileRow -
        // 1 and the video at fileRow + 1.
        final int fileRow = row(messages, "议程.txt");

        // the file opens in the preview, which downloads it
        Shadows.shadowOf(chat).clearNextStartedActivities();
        bubble(messages, row(messages, "议程.txt")).performClick();
        Intent preview = StandIn.waitForStart(chat);
        assertEquals(RceFilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        final RceFilePreviewActivity filePreview = Robolectric.buildActivity(RceFilePreviewActivity.class, preview).setup().get();
        assertEquals("议程.txt", ((TextView) filePreview.findViewById(R.id.rc_ac_tv_file_name)).getText().toString());
        // When the download finishes, the button's text changes to the open label.
        filePreview.findViewById(R.id.rc_ac_btn_download_button).performClick();
        final TextView download = filePreview.findViewById(R.id.rc_ac_btn_download_button);
        assertTrue("downloaded, it can be opened", StandIn.waitFor(() ->
                filePreview.getString(R.string.rc_file_open).equals(download.getText().toString())));

        // the picture opens full screen; a long press saves it
        int picture = fileRow - 1;
        Shadows.shadowOf(chat).clearNextStartedActivities();
        bubble(messages, picture).performClick();
        Intent pager = StandIn.waitForStart(chat);
        assertEquals(ConversationPicturesPagerActivity.class.getName(), pager.getComponent().getClassName());
        final ConversationPicturesPagerActivity pictures = Robolectric.buildActivity(ConversationPicturesPagerActivity.class, pager).setup().get();
        settle(1000);
        ViewPager pagerView = pictures.findViewById(R.id.viewpager);
        ((ImageViewPagerAdapter) pagerView.getAdapter()).getViewHolder(pagerView.getCurrentItem()).imageView.performLongClick();
        option(pictures.getString(R.string.rce_save_picture));
        assertTrue(StandIn.waitFor(() -> pictures.getString(R.string.rce_save_picture_at).equals(StandIn.latestToast())));

        // the small video plays full screen and is saved
        Shadows.shadowOf(chat).clearNextStartedActivities();
        bubble(messages, fileRow + 1).performClick();
        final ConversationPicturesPagerActivity video = Robolectric.buildActivity(ConversationPicturesPagerActivity.class,
                StandIn.waitForStart(chat)).setup().get();
        ViewPager videoPager = video.findViewById(R.id.viewpager);
        ImageViewPagerAdapter.ViewHolder clipHolder = ((ImageViewPagerAdapter) videoPager.getAdapter()).getViewHolder(videoPager.getCurrentItem());
        assertNotNull("a video view", clipHolder.videoView);
        clipHolder.layout.performLongClick();
        option(video.getString(R.string.rce_save_picture));
        assertTrue(StandIn.waitFor(() -> video.getString(R.string.rce_save_success).equals(StandIn.latestToast())));

        // 图片 and 文件 from the "+" board reach deputy 2
        java.io.File picked = new java.io.File(chat.getCacheDir(), "picked.png");
        // The file is written into the cache directory, and pick answers the picker with its file
        // URI.
        java.nio.file.Files.write(picked.toPath(), png.toByteArray());
        pick(chat, chat.getString(R.string.rc_plugin_image), picked);
        assertTrue("the picture reaches deputy 2", StandIn.waitFor(() -> lastItem(token2, "RC:ImgMsg") != null));
        java.io.File doc = new java.io.File(chat.getCacheDir(), "建议稿.txt");
        java.nio.file.Files.write(doc.toPath(), "关于加强社区养老服务的建议".getBytes(StandardCharsets.UTF_8));
        // This plugin is matched by a literal title instead of a string resource.
        pick(chat, "文件", doc);
        assertTrue("the file reaches deputy 2", StandIn.waitFor(() -> last(token2, "RC:FileMsg").contains("建议稿.txt")));

        // chat details list the conversation's pictures
        chat.findViewById(R.id.imgbtn_chat_option).performClick();
        PrivateChatDetailActivity detail = Robolectric.buildActivity(PrivateChatDetailActivity.class, StandIn.waitForStart(chat)).setup().get();
        detail.findViewById(R.id.itv_msg_images).performClick();
        ConversationPicturesPreviewActivity all = Robolectric.buildActivity(ConversationPicturesPreviewActivity.class,
                StandIn.waitForStart(detail)).setup().get();
        final GridView grid = StandIn.firstOf(all.getWindow().getDecorView(), GridView.class);
        // Three items: the received picture, the picture sent from the board, and the video.
        assertTrue("two pictures and the video", StandIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
    }

    /** A public-service account's articles: listed, opened with its own "+" board, deleted; then the account disabled. */
    @Test
    public void publicServiceArticlesListedOpenedAndDeleted() throws Exception {
        final MainActivity main = chats();
        // A public-service account "ps1" posts an article to deputy 1, which lists that account's
        // conversation.
        ImRelay.publish("ps1", APP_PUBLIC_SERVICE, "1", "RC:PSImgTxtMsg", "{\"article\":{\"title\":\"常委会会议公报\","
                + "\"digest\":\"第三十次会议闭幕\",\"url\":\"\"}}", false);
        final ListView list = (ListView) main.findViewById(R.id.rc_list);
        assertTrue(StandIn.waitFor(() -> row(list, "人大新闻") >= 0));
        Shadows.shadowOf(main).clearNextStartedActivities();
        list.performItemClick(list.getChildAt(row(list, "人大新闻")), row(list, "人大新闻"), 0);
        Intent open = StandIn.waitForStart(main);
        // The opened URI's last path segment names the conversation type.
        assertEquals("app_public_service", open.getData().getLastPathSegment());
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        final ListView messages = (ListView) chat.findViewById(R.id.rc_list);
        assertTrue(StandIn.waitFor(() -> row(messages, "常委会会议公报") >= 0));
        List<String> plugins = new ArrayList<>();
        for (TextView text : StandIn.texts(chat.findViewById(R.id.rc_plugin_layout), new ArrayList<>())) {
            plugins.add(text.getText().toString());
        }
        // The board must list exactly these two plugins, in this order.
        assertEquals("image and location only", Arrays.asList(chat.getString(R.string.rc_plugin_image), "位置"), plugins);

        bubble(messages, row(messages, "常委会会议公报")).performLongClick();
        option(chat.getString(R.string.rce_delete_message));
        assertTrue(StandIn.waitFor(() -> row(messages, "常委会会议公报") < 0));

        // its administrator disables it: the open chat says so, and 确定 closes it with the conversation gone
        ImRelay.publish("ps1", APP_PUBLIC_SERVICE, "1", "RCE:AppNotify", "{\"id\":\"ps1\",\"content\":{\"enable\":false}}", false);
        final List<TextView> prompt = new ArrayList<>();
        // The dialog appears asynchronously. prompt is cleared on each check so earlier texts do
        // not pile up, and its first text must be the disabled message.
        assertTrue(StandIn.waitFor(() -> {
            prompt.clear();
            return ShadowDialog.getLatestDialog() != null && StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), prompt)
                    .get(0).getText().toString().equals(chat.getString(R.string.rce_pubic_service_disabled));
        }));
        // The last text is the confirm button. Tapping it must close the chat and remove the
        // conversation.
        prompt.get(prompt.size() - 1).performClick();
        assertTrue(chat.isFinishing());
        assertTrue(StandIn.waitFor(() -> row(list, "人大新闻") < 0));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the plugin of the "+" board and answers its picker with the file. */
    private static void pick(ChatActivity chat, String title, java.io.File file) {
        // Opens the "+" board, then clicks every TextView whose text equals the title.
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        for (TextView text : StandIn.texts(chat.findViewById(R.id.rc_plugin_layout), new ArrayList<>())) {
            if (text.getText().toString().equals(title)) {
                text.performClick();
            }
        }
        // Throws NullPointerException if no plugin started an activity for result.
        Intent get = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        // The picker's answer is RESULT_OK, carrying the file's URI as data.
        Shadows.shadowOf(chat).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Runs the main looper for a while: background answers that show nothing yet. */
    private static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The condition only turns true once the time is up, so waitFor keeps going until then.
        StandIn.waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Puts the bytes on the IM relay's file store; returns their URL. */
    private static String upload(String token, String name, byte[] data) throws Exception {
        // Relies on the im.server system property being set. The token and URL-encoded name go as
        // query parameters, and the bytes go as the POST body.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("im.server") + "/file?token=" + token
                + "&name=" + java.net.URLEncoder.encode(name, "UTF-8")).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(data);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            // The response JSON's "id" is turned into a download URL under the same server.
            String id = new JsonParser().parse(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject().get("id").getAsString();
            return System.getProperty("im.server") + "/file/" + id;
        }
    }

    /** The index (headers counted) of the first row whose texts contain the words, or -1. */
    private static int row(ListView list, String words) {
        // Checks every adapter position, on screen or not, and returns the first position whose
        // texts contain the words.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = itemView(list, i);
            for (TextView text : StandIn.texts(view, new ArrayList<>())) {
                if (text.getText().toString().contains(words)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static View itemView(ListView list, int position) {
        // A row on screen is the matching child. Any other row is built fresh by the adapter with
        // no view to reuse. For example, with first = 3 and five children, position 6 is child 3,
        // and position 9 comes from the adapter.
        int first = list.getFirstVisiblePosition();
        if (position >= first && position - first < list.getChildCount()) {
            return list.getChildAt(position - first);
        }
        return list.getAdapter().getView(position, null, list);
    }

    /** The content bubble of a message row. */
    private static View bubble(ListView list, int position) {
        return ((ViewGroup) itemView(list, position).findViewById(R.id.rc_layout)).getChildAt(0);
    }

    private static void longClickRow(ListView list, int position) {
        // Calls the list's long-click listener directly, so the list must have one set. The item
        // id passed is 0.
        list.getOnItemLongClickListener().onItemLongClick(list, itemView(list, position), position, 0);
    }

    /** The texts of the options dialog showing now. */
    private static List<String> options() throws Exception {
        // Fails the test if no dialog is showing once waitFor returns.
        assertTrue("a menu shows", StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        List<String> found = new ArrayList<>();
        for (TextView text : StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>())) {
            found.add(text.getText().toString());
        }
        return found;
    }

    /** Taps the option of the menu showing now. */
    private static void option(String title) throws Exception {
        List<String> shown = options();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = StandIn.firstOf(dialog.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched through String.valueOf, so each item's string form must equal its
            // title.
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getChildAt(i), i, 0);
                StandIn.waitFor(() -> true);
                return;
            }
        }
        // The failure message lists the options that were showing.
        throw new AssertionError("no option " + title + " in " + shown);
    }

    private static String lastUid(String token, String objectName) throws Exception {
        JsonObject item = lastItem(token, objectName);
        // Returns "" when deputy 2 has no message of that kind.
        return item == null ? "" : item.get("uid").getAsString();
    }

    private static String last(String token, String objectName) throws Exception {
        JsonObject item = lastItem(token, objectName);
        // Returns "" when there is none, so callers' contains checks return false instead of
        // throwing.
        return item == null ? "" : item.get("content").getAsString();
    }

    /** The content of the latest message of that kind in the inbox of the token's user ("" if none). */
    private static JsonObject lastItem(String token, String objectName) throws Exception {
        // after=0 with wait=0 fetches the whole inbox without waiting for new messages.
        URL url = new URL(System.getProperty("im.server") + "/poll?after=0&wait=0&token=" + token);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = url.openStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        JsonArray messages = new JsonParser().parse(new String(bytes.toByteArray(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("messages");
        JsonObject found = null;
        // found is overwritten on each match, so the latest message of that kind wins. It stays
        // null if there is none.
        for (int i = 0; i < messages.size(); i++) {
            JsonObject item = messages.get(i).getAsJsonObject();
            if (objectName.equals(item.get("objectName").getAsString())) {
                found = item;
            }
        }
        return found;
    }
}

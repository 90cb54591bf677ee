/*
 * Shows which group members have and have not read a given group message. The message comes from
 * the intent, and only for group messages is the member list loaded asynchronously. The members,
 * minus the current user, are then split into read and unread lists by the read receipt's
 * responder map. Responders who have left the group are added to the read list as placeholder
 * entries. Two tab pages, unread at index 0 and read at index 1, sit in a ViewPager under two
 * title labels and a sliding cursor image. initViews builds these pages with zero counts, and
 * initDataView fills in the counts and grids once the member list arrives.
 */
package cn.quataren.npc.rce.ui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.quataren.npc.ui.activity.user.UserInfoActivity;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReadReceiptDetailActivity extends BaseActivity {
    private final static String TAG = "ReadReceiptDetailActivity";

    private View readView;
    private View unreadView;
    /**
     * This is the horizontal pixel offset that centers the cursor image under the first tab, set
     * in initCursorPosition.
     */
    private int offset;
    /**
     * This is the page the cursor currently sits under (0 unread, 1 read). It starts at 0,
     * matching the initial page.
     */
    private int currentCursorIndex;
    private TextView promptReadText;
    private TextView promptUnreadText;
    private int screenWidth;
    private TextView tv_title_read;
    private TextView tv_title_unread;
    private ImageView titleCursor;
    private Message message;

    ViewPager pager = null;

    /**
     * The order of this list defines the page indices: initViews adds the unread page first and
     * the read page second.
     */
    List<View> viewContainer = new ArrayList<>();
    List<String> titleContainer = new ArrayList<>();

    private List<GroupMemberInfo> readMember = new ArrayList<>();
    private List<GroupMemberInfo> unreadMember = new ArrayList<>();
    private GridView gridRead;
    private GridView gridUnread;


    /**
     * Serves the pre-inflated pages from viewContainer, adding a page on instantiate and removing
     * it on destroy. Each page object is the view itself, so isViewFromObject compares identity.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return viewContainer.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewContainer.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewContainer.get(position));
            return viewContainer.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleContainer.get(position);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_read_receipt_detail);
        initViews();
        message = (Message) getIntent().getParcelableExtra(Const.MESSAGE);
        // For any other conversation type, or with no message, nothing loads: both titles keep
        // their zero counts and no prompt is shown.
        if (message != null && message.getConversationType() == Conversation.ConversationType.GROUP)
            getGroupInfoFromDB();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        actionBar.setOptionVisible(View.INVISIBLE);
        actionBar.setMiddleTitle(getString(R.string.rce_read_receipt_detail_title));
    }

    private void getGroupInfoFromDB() {
        // The lists must be split before initDataView runs, because it reads the lists to set the
        // counts and grid adapters.
        GroupTask.getInstance().getGroupMemberList(message.getTargetId(), new SimpleResultCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupMemberInfo> result) {
                ReadReceiptDetailActivity.this.setReadReceiptMember(result);
                ReadReceiptDetailActivity.this.initDataView();
            }
        });
    }

    /**
     * 设置已读未读成员
     *
     * @param groupMemberList 群成员
     */
    private void setReadReceiptMember(List<GroupMemberInfo> groupMemberList) {
        if (this.unreadMember == null && this.readMember == null) {
            return;
        }

        //清空未读成员列表和已读成员列表
        if (unreadMember != null) {
            // Clearing first makes a repeated call replace the lists rather than append to them.
            unreadMember.clear();
        }
        if (readMember != null) {
            readMember.clear();
        }

        // A null or empty member list returns here with both lists empty, and departed readers are
        // not added either.
        if (groupMemberList != null && groupMemberList.size() > 0) {
            for (GroupMemberInfo member : groupMemberList) {
                // The current user appears in neither list.
                if (!member.getMemberId().equals(RongIM.getInstance().getCurrentUserId())) {
                    if (isReadMember(member))
                        readMember.add(member);
                    else
                        unreadMember.add(member);
                }
            }

        } else {
            return;
        }

        // The keys of the responder map are the user ids that have read the message. A missing
        // receipt or map skips the departed-reader step.
        Map<String, Long> map = this.message.getReadReceiptInfo() != null ? this.message.getReadReceiptInfo().getRespondUserIdList() : null;
        if (map != null) {
            Iterator iter = map.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();

                Object key = entry.getKey();

                // readers who are no longer in the group are still listed as read
                if (!isGroupMember(key.toString(), groupMemberList) && !isGroupMember(key.toString(), this.readMember)) {
                    GroupMemberInfo quitMember = new GroupMemberInfo();
                    // The placeholder takes its name and portrait from the cached user info.
                    // Without a cache entry, for example for responder "u9", the name becomes "u9"
                    // and the portrait is "", so the grid falls back to a generated avatar.
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(key.toString());
                    if (userInfo != null) {
                        quitMember.setId(key.toString());
                        quitMember.setName(userInfo.getName());
                        quitMember.setPortraitUrl(userInfo.getPortraitUri() != null ? userInfo.getPortraitUri().toString() : "");
                        quitMember.setName(userInfo.getName());
                    } else {
                        quitMember.setId(key.toString());
                        quitMember.setName(key.toString());
                        quitMember.setPortraitUrl("");
                        quitMember.setName(key.toString());
                    }
                    if (this.readMember != null) {
                        this.readMember.add(quitMember);
                    }
                }
            }
        }

    }

    /**
     * Returns true only when the message carries a non-empty responder map that contains this
     * member's id.
     */
    private boolean isReadMember(GroupMemberInfo member) {
        return this.message != null && this.message.getReadReceiptInfo() != null
                && this.message.getReadReceiptInfo().getRespondUserIdList() != null
                && this.message.getReadReceiptInfo().getRespondUserIdList().size() > 0
                && this.message.getReadReceiptInfo().getRespondUserIdList().containsKey(member.getMemberId());
    }

    /**
     * A linear scan by member id. A null or empty list returns false.
     */
    private boolean isGroupMember(String userId, List<GroupMemberInfo> groupMemberList) {
        if (groupMemberList != null && groupMemberList.size() > 0) {
            for (GroupMemberInfo member : groupMemberList) {
                if (userId.equals(member.getMemberId())) {
                    return true;
                }
            }
        }

        return false;
    }


    private void initViews() {
        pager = (ViewPager) findViewById(R.id.view_pager_read_receipt);//得到viewpage

        // Both pages inflate the same tab layout, so each page's tv_prompt and gv_group_member are
        // found through that page's own view.
        readView = LayoutInflater.from(this).inflate(R.layout.rce_activity_read_receipt_tab, null);
        unreadView = LayoutInflater.from(this).inflate(R.layout.rce_activity_read_receipt_tab, null);
        viewContainer.add(unreadView);
        viewContainer.add(readView);
        tv_title_read = (TextView) findViewById(R.id.tv_title_read);
        tv_title_unread = (TextView) findViewById(R.id.tv_title_unread);


        // The unread title starts highlighted because page 0 is selected first.
        tv_title_unread.setTextColor(getResources().getColor(R.color.color_button_blue));
        tv_title_read.setTextColor(getResources().getColor(R.color.color_normal_text));

        String formatString = getResources().getString(R.string.rce_read_receipt_unread_number);
        // Both titles show a count of 0 until the member list loads.
        String title = String.format(formatString, 0);
        tv_title_unread.setText(title);
        tv_title_unread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0, false);
            }
        });

        formatString = getResources().getString(R.string.rce_read_receipt_read_number);
        title = String.format(formatString, 0);
        tv_title_read.setText(title);
        tv_title_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1, false);
            }
        });


        promptReadText = (TextView) readView.findViewById(R.id.tv_prompt);
        promptUnreadText = (TextView) unreadView.findViewById(R.id.tv_prompt);

        // Must run after both pages are added, because the cursor offset divides the screen width
        // by the page count.
        initCursorPosition();

        pager.setAdapter(mPagerAdapter);
        // The listener is built after initCursorPosition has set screenWidth, so its step is
        // computed from the real width rather than 0.
        pager.addOnPageChangeListener(new PageChangeListener());
        pager.setCurrentItem(0, false);
    }

    private void initDataView() {
        // The read count is the size of the whole responder map, so it can differ from
        // readMember's size, for example when the current user is among the responders.
        int readNumber = 0;
        if (message != null && message.getReadReceiptInfo() != null
                && message.getReadReceiptInfo().getRespondUserIdList() != null) {
            readNumber = message.getReadReceiptInfo().getRespondUserIdList().size();
        }
        tv_title_read.setText(String.format(getResources().getString(R.string.rce_read_receipt_read_number), readNumber));

        int unreadNumber = 0;
        if (this.unreadMember != null) {
            unreadNumber = this.unreadMember.size();
        }

        tv_title_unread.setText(String.format(getResources().getString(R.string.rce_read_receipt_unread_number), unreadNumber));


        if (readView == null || unreadView == null)
            return;

        gridRead = (GridView) readView.findViewById(R.id.gv_group_member);
        gridUnread = (GridView) unreadView.findViewById(R.id.gv_group_member);

        // An empty read list shows the prompt with the layout's own text. An empty unread list
        // shows the "all read" text instead.
        if (this.readMember != null && this.readMember.size() > 0) {
            GridAdapter mReadGridAdapter = new GridAdapter(this, this.readMember);
            gridRead.setAdapter(mReadGridAdapter);
        } else
            promptReadText.setVisibility(View.VISIBLE);

        if (this.unreadMember != null && this.unreadMember.size() > 0) {
            GridAdapter mUnReadGridAdapter = new GridAdapter(this, this.unreadMember);
            gridUnread.setAdapter(mUnReadGridAdapter);

        } else {
            promptUnreadText.setVisibility(View.VISIBLE);
            promptUnreadText.setText(getResources().getString(R.string.rce_read_receipt_all_read));
        }
    }

    private void initCursorPosition() {
        titleCursor = (ImageView) findViewById(R.id.img_title_cursor);
        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rce_ic_read_message_member_cursor);
        int bmpWidth = mBitmap.getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // center the cursor under the first tab
        offset = (screenWidth / viewContainer.size() - bmpWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        titleCursor.setImageMatrix(matrix);
    }


    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * The step is one tab's width: with two pages, half the screen width.
         */
        int step = screenWidth / viewContainer.size();

        @Override
        public void onPageScrolled(int positionOffsetPixels, float positionOffset, int pixels) {

        }

        @Override
        public void onPageSelected(int pagePosition) {
            // An animation is built only when the page actually changes. Selecting the current
            // page leaves the animation null and the colors unchanged.
            Animation anim = null;
            switch (pagePosition) {
                case 0:
                    if (currentCursorIndex == 1) {
                        anim = new TranslateAnimation(step, 0, 0, 0);
                        tv_title_unread.setTextColor(getResources().getColor(R.color.color_button_blue));
                        tv_title_read.setTextColor(getResources().getColor(R.color.color_normal_text));
                    }
                    break;
                case 1:
                    if (currentCursorIndex == 0) {
                        anim = new TranslateAnimation(0, step, 0, 0);
                        tv_title_unread.setTextColor(getResources().getColor(R.color.color_normal_text));
                        tv_title_read.setTextColor(getResources().getColor(R.color.color_button_blue));
                    }
                    break;
            }
            // The index is updated on every selection so that the next switch knows which
            // direction to slide.
            currentCursorIndex = pagePosition;
            if (anim != null) {
                // setFillAfter keeps the cursor at the end position of the slide. The translation
                // is relative to the matrix offset set at start-up.
                anim.setFillAfter(true);
                anim.setDuration(300);
                titleCursor.startAnimation(anim);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Binds a member list to grid cells and reuses convertView when the grid supplies one.
     */
    private class GridAdapter extends BaseAdapter {
        private List<GroupMemberInfo> list = null;
        Context context;


        GridAdapter(Context context, List<GroupMemberInfo> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.rce_activity_read_receipt_grid_item, null);
            }
            AsyncImageView iv_avatar = (AsyncImageView) convertView.findViewById(R.id.iv_avatar);
            TextView tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            final GroupMemberInfo bean = this.list.get(position);
            // The shown name comes from GroupTask.getDisplayName, given this message's group id,
            // the member id and the stored name.
            tv_username.setText(GroupTask.getInstance().getDisplayName(message.getTargetId(), bean.getMemberId(), bean.getName()));

            String portrait = bean.getPortraitUrl();
            // An empty portrait URL gives a generated avatar built from the member id and name,
            // with the default portrait as its image.
            if (TextUtils.isEmpty(portrait)) {
                iv_avatar.setAvatar(bean.getMemberId(), bean.getName(), R.drawable.rc_default_portrait);
            } else {
                iv_avatar.setAvatar(Uri.parse(portrait));
            }

            // Tapping an avatar opens that member's profile.
            iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoActivity.startActiviy(ReadReceiptDetailActivity.this, bean.getMemberId(), "");
                }
            });
            // Only the last cell gets an 8dp bottom padding. Every other cell resets it to 0,
            // because a recycled view may still carry the padding.
            if (position == list.size() - 1) {
                tv_username.setPadding(0, 0, 0, RongUtils.dip2px(8));
            } else {
                tv_username.setPadding(0, 0, 0, 0);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // A null list counts as 0 items.
            return this.list != null ? this.list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }
}

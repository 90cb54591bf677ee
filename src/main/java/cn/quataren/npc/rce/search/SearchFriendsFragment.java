/*
 * Looks up a user by mobile number and shows the result. doSearch only stores the text and shows a
 * tappable prompt row with the text in blue. The network search starts only when that row is
 * tapped. On success a result row shows the avatar and name, and tapping it opens the user's
 * profile. On failure a no-result tip is shown instead. The display name is set later, after a
 * second call checks whether the user is already a friend.
 */
package cn.quataren.npc.rce.search;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.ui.utils.Utils;
import cn.quataren.npc.ui.activity.user.UserInfoActivity;
import cn.quataren.npc.widget.rce.LoadingDialog;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.FriendInfo;
import cn.rongcloud.rce.lib.model.UserType;

import io.rong.imkit.widget.AsyncImageView;

public class SearchFriendsFragment extends Fragment {

    private static final String TAG = "SearchFriendsFragment";
    /**
     * Last successful search result. The result row's click handler reads it, and that row is only
     * made visible after this field has been set.
     */
    private FriendInfo friendInfo;
    private LoadingDialog loadingDialog;

    private View searchResult;
    private AsyncImageView imgHeader;
    private TextView tvName;
    private TextView tvTips;


    private RelativeLayout rlSearch;
    private TextView tvSearch;
    /**
     * search is the prompt prefix loaded in onCreateView; searchText is the latest text from
     * doSearch and is the query that gets sent.
     */
    private String search;
    private String searchText;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_fragment_search_friends, null);
        searchResult = view.findViewById(R.id.rce_search_result);
        imgHeader = (AsyncImageView) view.findViewById(R.id.rce_search_header);
        tvName = (TextView) view.findViewById(R.id.rce_search_name);
        tvTips = (TextView) view.findViewById(R.id.rce_tip_search_no_result);
        searchResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.startActiviy(getActivity(), friendInfo.getId(), "");
            }
        });
        rlSearch = (RelativeLayout) view.findViewById(R.id.rl_search);
        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchFriend();
            }
        });
        tvSearch = (TextView) view.findViewById(R.id.tv_search);
        search = getString(R.string.rce_tips_search_friend);
        return view;
    }

    /**
     * Reused across searches and cleared each time, so no text or spans from an earlier search
     * remain.
     */
    SpannableStringBuilder builder;

    void doSearch(String content) {
        searchText = content;
        if (builder == null) {
            builder = new SpannableStringBuilder();
        }
        builder.clear();
        builder.append(search);
        builder.append(content);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(47, 122, 240));
        // Example: with a 4-character prompt and content "138", the span covers indices 4 to 7, so
        // only the typed text is coloured; empty content gives a zero-length span.
        builder.setSpan(span,search.length(),search.length() + content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvSearch.setText(builder);
        // Any earlier result or tip is hidden, so only the prompt row shows until the user taps
        // it.
        searchResult.setVisibility(View.GONE);
        tvTips.setVisibility(View.GONE);
        rlSearch.setVisibility(View.VISIBLE);

    }

    private void searchFriend(){
        // Repeated quick taps are ignored, and a null or empty query does nothing.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if(TextUtils.isEmpty(searchText)) return;
        Utils.closeKeyBoard(getActivity(), null);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // With no network only a toast is shown, and the prompt row stays visible so the user can
        // tap again.
        if (!Utils.isNetWorkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.rce_tips_net_work_error, Toast.LENGTH_SHORT).show();
        } else {
            // The prompt row is hidden before the request; both callbacks then end in initData,
            // which shows either the result row or the tip.
            rlSearch.setVisibility(View.GONE);
            // The dialog is created once and reused by later searches.
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.create(getActivity());
            }
            loadingDialog.show();
            FriendTask.getInstance().searchFriendsWithMobile(searchText,
                    new SimpleResultCallback<FriendInfo>() {
                        @Override
                        public void onSuccessOnUiThread(FriendInfo info) {
                            friendInfo = info;
                            initData(friendInfo);
                            // The dialog is dismissed only while the host activity still exists
                            // and is not finishing.
                            if (loadingDialog != null && getActivity() != null && !getActivity().isFinishing()) {
                                loadingDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailOnUiThread(RceErrorCode errorCode) {
                            RceLog.d(TAG, "search friend failed " + errorCode);
                            // A failed request is shown the same way as a search with no match.
                            initData(null);
                            if (loadingDialog != null && getActivity() != null && !getActivity().isFinishing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
        }
    }

    void onClearButtonClick() {
        searchResult.setVisibility(View.GONE);
        tvTips.setVisibility(View.GONE);
        rlSearch.setVisibility(View.GONE);
    }

    private void initData(FriendInfo friendInfo) {
        if (friendInfo == null) {
            tvTips.setVisibility(View.VISIBLE);
            searchResult.setVisibility(View.GONE);
        } else {
            searchResult.setVisibility(View.VISIBLE);
            tvTips.setVisibility(View.GONE);
            String portraitUri = friendInfo.getPortraitUrl();
            // Without a portrait URL the avatar is built from the user's id and name with one
            // default drawable; otherwise the URL is loaded with a different placeholder.
            if (TextUtils.isEmpty(portraitUri)) {
                imgHeader.setAvatar(friendInfo.getId(),
                        friendInfo.getName(), R.drawable.rc_default_portrait);
            } else {
                imgHeader.setAvatar(portraitUri,  R.drawable.rce_default_portrait);
            }
            // The name text is filled in asynchronously once the friend check returns.
            setName(friendInfo);
        }
    }

    private void setName(final FriendInfo friendInfo) {
        // tvName is set from the callback; a failed check is treated as not being friends.
        FriendTask.getInstance().isFriend(friendInfo.getId(), new SimpleResultCallback<Boolean>() {
            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                RceLog.d(TAG, "check friend failed " + errorCode);
                onSuccessOnUiThread(false);
            }

            @Override
            public void onSuccessOnUiThread(Boolean isFriend) {
                // The viewer's own user type comes from the cached staff info of the current
                // account.
                UserType userType = CacheTask.getInstance().getMyStaffInfo().getUserType();
                String oriName = friendInfo.getName();
                // Only the last character is replaced: for example, "Alice" becomes "Alic*".
                String name = friendInfo.getName().substring(0, oriName.length() - 1) + "*";
                // The masked name is used only when all three hold: the user is not a friend, the
                // viewer is a VISITOR, and the found user is STAFF; otherwise the full name is
                // shown.
                if (!isFriend && UserType.VISITOR.equals(userType)
                        && UserType.STAFF.equals(friendInfo.getUserType())) {
                    tvName.setText(name);
                } else {
                    tvName.setText(friendInfo.getName());
                }
            }
        });
    }
}

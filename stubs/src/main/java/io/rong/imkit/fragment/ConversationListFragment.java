// Stand-in for the IM SDK's UI kit: the conversation list. It shows the stored conversations of the
// types its URI names (rong://<package>/conversationlist?private=false&group=false...) through the
// adapter and providers, reloads them when messages come and go or cached names change, and hands
// taps to the app's ConversationListBehaviorListener.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.eventbus.EventBus;
import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {
    private ListView mList;
    private ConversationListAdapter mAdapter;
    private Uri mUri;
    private boolean mLoaded;

    public void setUri(Uri uri) {
        mUri = uri;
    }

    /** The types the URI names as query keys; all types without a URI. */
    private Conversation.ConversationType[] getTypes() {
        List<Conversation.ConversationType> types = new ArrayList<>();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            // Only the key's presence is tested here. In RongCloud IMKit, the value says whether
            // that type's conversations are gathered into one row ("true") or listed one by one
            // ("false"). This stub ignores the value, so each named type is listed ungathered.
            if (mUri == null || mUri.getQueryParameter(type.getName()) != null) {
                types.add(type);
            }
        }
        return types.toArray(new Conversation.ConversationType[0]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
        mList = (ListView) view.findViewById(R.id.rc_list);
        mList.setEmptyView(view.findViewById(R.id.rc_conversation_list_empty_layout));
        mAdapter = onResolveAdapter(getActivity());
        for (View header : onAddHeaderView()) {
            mList.addHeaderView(header);
        }
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                UIConversation item = itemAt(position);
                if (item == null) {
                    return;
                }
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                if (listener == null || !listener.onConversationClick(v.getContext(), v, item)) {
                    RongIM.getInstance().startConversation(v.getContext(), item.getConversationType(),
                            item.getConversationTargetId(), item.getUIConversationTitle());
                }
            }
        });
        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                UIConversation item = itemAt(position);
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                return item != null && listener != null && listener.onConversationLongClick(v.getContext(), v, item);
            }
        });
        return view;
    }

    private UIConversation itemAt(int position) {
        int index = position - mList.getHeaderViewsCount();
        return index >= 0 && index < mAdapter.getCount() ? mAdapter.getItem(index) : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadConversations();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLoaded) {
            loadConversations();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Rows shown above the conversations; the list is new and mutable. */
    protected List<View> onAddHeaderView() {
        return new ArrayList<>();
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    /** Called for each conversation that appears in the list. */
    public void onUIConversationCreated(UIConversation uiConversation) {
    }

    /** Called once the first load is done; left is what remains to load (always 0 here). */
    public void onFinishLoadConversationList(int left) {
    }

    /** Called after each load; the unread counts may have changed. */
    public void onUnreadCountChanged() {
    }

    public void updateListItem(UIConversation uiConversation) {
        if (mAdapter != null && mAdapter.findPosition(uiConversation.getConversationType(), uiConversation.getConversationTargetId()) >= 0) {
            mAdapter.notifyDataSetChanged();
        }
    }

    protected <T extends View> T findViewById(View view, int id) {
        return view.findViewById(id);
    }

    private void loadConversations() {
        if (RongIM.getInstance().getCurrentUserId() == null) {
            return;
        }
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (mAdapter == null || getActivity() == null) {
                    return;
                }
                showConversations(conversations == null ? new ArrayList<Conversation>() : conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, getTypes());
    }

    private void showConversations(List<Conversation> conversations) {
        Map<String, UIConversation> old = new HashMap<>();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            UIConversation item = mAdapter.getItem(i);
            old.put(item.getConversationType().getName() + "/" + item.getConversationTargetId(), item);
        }
        List<UIConversation> items = new ArrayList<>();
        List<UIConversation> created = new ArrayList<>();
        for (Conversation conversation : conversations) {
            UIConversation item = old.get(conversation.getConversationType().getName() + "/" + conversation.getTargetId());
            if (item == null) {
                item = UIConversation.obtain(conversation);
                created.add(item);
            } else {
                item.update(conversation);
            }
            items.add(item);
        }
        mAdapter.setItems(items);
        for (UIConversation item : created) {
            onUIConversationCreated(item);
        }
        if (!mLoaded) {
            mLoaded = true;
            onFinishLoadConversationList(0);
        }
        onUnreadCountChanged();
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        loadConversations();
    }

    public void onEventMainThread(Event.MessageDeleteEvent event) {
        loadConversations();
    }

    public void onEventMainThread(Event.MessageSentEvent event) {
        loadConversations();
    }

    public void onEventMainThread(Event.ConversationRefreshEvent event) {
        loadConversations();
    }

    public void onEventMainThread(UserInfo userInfo) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}

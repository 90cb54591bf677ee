// Stand-in for the IM SDK's UI kit: the conversation screen's input bar: a text field with a send
// button, a switch to the voice input button, and a board with the extension modules' plugins.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {
    private static final long TYPING_INTERVAL = 6000;
    private final EditText mEditText;
    private final View mVoiceInput;
    private final ImageView mVoiceToggle;
    private final LinearLayout mPluginLayout;
    private final List<IPluginModule> mPlugins = new ArrayList<>();
    private ConversationFragment mFragment;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private IPluginModule mResultPlugin;
    private long mLastTypingTime;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.rc_ext_extension_bar, this);
        mEditText = (EditText) findViewById(R.id.rc_edit_text);
        mVoiceInput = findViewById(R.id.rc_audio_input_toggle);
        mVoiceToggle = (ImageView) findViewById(R.id.rc_voice_toggle);
        mPluginLayout = (LinearLayout) findViewById(R.id.rc_plugin_layout);
        findViewById(R.id.rc_send_toggle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) {
                    mFragment.onSendToggleClick(v, mEditText.getText().toString());
                }
                mEditText.setText("");
            }
        });
        mVoiceToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) {
                    mFragment.onSwitchToggleClick(v, RongExtension.this);
                }
            }
        });
        findViewById(R.id.rc_plugin_toggle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPluginLayout.getVisibility() == VISIBLE) {
                    mPluginLayout.setVisibility(GONE);
                } else {
                    refreshPluginBoard();
                    mPluginLayout.setVisibility(VISIBLE);
                }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && s.charAt(start) == '@' && mConversationType == Conversation.ConversationType.GROUP) {
                    RongMentionManager.getInstance().onMentionTyped(mConversationType, mTargetId);
                }
                long now = SystemClock.uptimeMillis();
                if (count > 0 && mConversationType == Conversation.ConversationType.PRIVATE && now - mLastTypingTime > TYPING_INTERVAL) {
                    mLastTypingTime = now;
                    RongIMClient.getInstance().sendTypingStatus(mConversationType, mTargetId, "RC:TxtMsg");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Binds the bar to its conversation and fills the plugin board from the extension modules. */
    public void setConversation(ConversationFragment fragment, Conversation.ConversationType type, String targetId) {
        mFragment = fragment;
        mConversationType = type;
        mTargetId = targetId;
        RongMentionManager.getInstance().setEditText(mEditText);
        mPlugins.clear();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> plugins = module.getPluginModules(type);
            if (plugins != null) {
                mPlugins.addAll(plugins);
            }
        }
        refreshPluginBoard();
    }

    private void refreshPluginBoard() {
        mPluginLayout.removeAllViews();
        for (final IPluginModule plugin : mPlugins) {
            TextView item = new TextView(getContext());
            item.setPadding(24, 24, 24, 24);
            item.setText(plugin.obtainTitle(getContext()));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapseExtension();
                    plugin.onClick(mFragment, RongExtension.this);
                }
            });
            mPluginLayout.addView(item);
        }
    }

    /** The live, mutable plugin list; the board shows what it holds each time it opens. */
    public List<IPluginModule> getPluginModules() {
        return mPlugins;
    }

    public void removePlugin(IPluginModule plugin) {
        mPlugins.remove(plugin);
        refreshPluginBoard();
    }

    public EditText getInputEditText() {
        return mEditText;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    /** Closes the plugin board and the keyboard. */
    public void collapseExtension() {
        mPluginLayout.setVisibility(GONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    public boolean isExtensionExpanded() {
        return mPluginLayout.getVisibility() == VISIBLE;
    }

    public void showSoftInput() {
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mEditText, 0);
        }
    }

    /** Switches between the text field and the voice input button. */
    public void switchVoiceInput() {
        boolean toVoice = mVoiceInput.getVisibility() != VISIBLE;
        mVoiceInput.setVisibility(toVoice ? VISIBLE : GONE);
        mEditText.setVisibility(toVoice ? GONE : VISIBLE);
        mVoiceToggle.setImageResource(toVoice ? R.drawable.rc_ext_toggle_keyboard : R.drawable.rc_ext_toggle_voice);
        if (toVoice) {
            collapseExtension();
        }
    }

    /** Starts an activity for a plugin; its result goes back to that plugin. */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        mResultPlugin = plugin;
        mFragment.startActivityForResult(intent, requestCode);
    }

    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        if (mResultPlugin != null) {
            mResultPlugin.onActivityResult(requestCode, resultCode, data);
            mResultPlugin = null;
        }
    }
}

// Stand-in for the IM SDK's UI kit: @-mentions in the input field. It inserts the picked member's
// name and, when the text is sent, gives the ids of the members whose "@name" is still in it.
package io.rong.imkit.mention;

import android.text.Editable;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.UserInfo;

public class RongMentionManager {
    private static final RongMentionManager sInstance = new RongMentionManager();
    private final Map<String, String> mMentioned = new LinkedHashMap<>();
    private IMentionedInputListener mListener;
    private EditText mEditText;

    public static RongMentionManager getInstance() {
        return sInstance;
    }

    public void setMentionedInputListener(IMentionedInputListener listener) {
        mListener = listener;
    }

    /** The input field of the open conversation. */
    public void setEditText(EditText editText) {
        if (mEditText != editText) {
            mMentioned.clear();
        }
        mEditText = editText;
    }

    public void onMentionTyped(Conversation.ConversationType type, String targetId) {
        if (mListener != null) {
            mListener.onMentionedInput(type, targetId);
        }
    }

    /** Inserts "@name " at the cursor (after an "@" just typed, only "name "). */
    public void mentionMember(UserInfo userInfo) {
        if (userInfo == null || mEditText == null) {
            return;
        }
        Editable text = mEditText.getText();
        int cursor = Math.max(0, mEditText.getSelectionStart());
        boolean typedAt = cursor > 0 && text.charAt(cursor - 1) == '@';
        String insert = (typedAt ? "" : "@") + userInfo.getName() + " ";
        text.insert(cursor, insert);
        mMentioned.put(userInfo.getUserId(), userInfo.getName());
    }

    /** The mentions still in the text, or null; the record is cleared for the next message. */
    public MentionedInfo onSendButtonClick() {
        String text = mEditText == null ? "" : mEditText.getText().toString();
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, String> entry : mMentioned.entrySet()) {
            if (text.contains("@" + entry.getValue())) {
                ids.add(entry.getKey());
            }
        }
        mMentioned.clear();
        return ids.isEmpty() ? null : new MentionedInfo(MentionedInfo.MentionedType.PART, ids, null);
    }
}

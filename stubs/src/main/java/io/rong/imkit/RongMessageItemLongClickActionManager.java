// Stand-in for the IM SDK's UI kit: the entries of the menu a long press on a message opens.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.widget.provider.MessageItemLongClickAction;

public class RongMessageItemLongClickActionManager {
    private static final RongMessageItemLongClickActionManager sInstance = new RongMessageItemLongClickActionManager();
    private final List<MessageItemLongClickAction> mActions = new ArrayList<>();

    public static RongMessageItemLongClickActionManager getInstance() {
        return sInstance;
    }

    /** Inserts at index, or appends when the menu is shorter. */
    public void addMessageItemLongClickAction(MessageItemLongClickAction action, int index) {
        if (action == null || mActions.contains(action)) {
            return;
        }
        mActions.add(Math.max(0, Math.min(index, mActions.size())), action);
    }

    public void removeMessageItemLongClickAction(MessageItemLongClickAction action) {
        mActions.remove(action);
    }

    public List<MessageItemLongClickAction> getMessageItemLongClickActions() {
        return new ArrayList<>(mActions);
    }
}

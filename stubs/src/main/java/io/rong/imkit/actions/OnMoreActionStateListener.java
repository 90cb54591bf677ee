// Stand-in for the IM SDK's UI kit: told when the message-selection bar opens and closes.
package io.rong.imkit.actions;

public interface OnMoreActionStateListener {
    void onShownMoreActionLayout();

    void onHiddenMoreActionLayout();
}

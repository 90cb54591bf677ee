// Stand-in for the IM SDK's UI kit: told the unread count of the observed conversation types.
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}

// Stand-in for the IM SDK's call kit: what a call screen is opened for (the "callAction" extra).
package io.rong.callkit;

public enum RongCallAction {
    ACTION_OUTGOING_CALL;

    public String getName() {
        return name();
    }
}

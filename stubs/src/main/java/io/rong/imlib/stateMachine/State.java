// Stand-in for the IM SDK's hierarchical state machine: one state.
package io.rong.imlib.stateMachine;

import android.os.Message;

public class State {
    protected State() {
    }

    public void enter() {
    }

    public void exit() {
    }

    /** @return true when handled; false hands the message to the parent state */
    public boolean processMessage(Message msg) {
        return false;
    }

    public String getName() {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('$') + 1);
    }
}

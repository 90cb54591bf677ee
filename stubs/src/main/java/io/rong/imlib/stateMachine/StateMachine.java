// Stand-in for the IM SDK's hierarchical state machine: runs on its own thread; a message goes to
// the current state, then to its parents until one handles it. Transitions take effect after the
// message being processed, exiting up to the common parent and entering down to the destination.
package io.rong.imlib.stateMachine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StateMachine {
    private final String mName;
    private final Handler mHandler;
    private final Map<State, State> mParents = new HashMap<>();
    private State mInitialState;
    private State mCurrentState;
    /** Where a transition asked for on the machine's thread goes once the current message is done. */
    private State mDestState;

    protected StateMachine(String name) {
        mName = name;
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        mHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                for (State state = mCurrentState; state != null; state = mParents.get(state)) {
                    if (state.processMessage(msg)) {
                        break;
                    }
                }
                State destination = mDestState;
                mDestState = null;
                performTransition(destination);
            }
        };
    }

    public String getName() {
        return mName;
    }

    public void addState(State state) {
        addState(state, null);
    }

    public void addState(State state, State parent) {
        mParents.put(state, parent);
    }

    public void setInitialState(State state) {
        mInitialState = state;
    }

    /** Enters the initial state (and its parents, outermost first) on the machine's thread. */
    public void start() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCurrentState = mInitialState;
                for (State state : path(mInitialState)) {
                    state.enter();
                }
                State destination = mDestState;
                mDestState = null;
                performTransition(destination);
            }
        });
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    /** Moves to the destination once the current message is done (at once when asked from another thread). */
    public void transitionTo(final State destination) {
        if (Looper.myLooper() == mHandler.getLooper()) {
            mDestState = destination;
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                performTransition(destination);
            }
        });
    }

    /** Exits up to the common parent and enters down to the destination (and on, if an enter asks for more). */
    private void performTransition(State destination) {
        while (destination != null) {
            List<State> target = path(destination);
            List<State> current = path(mCurrentState);
            int common = 0;
            while (common < target.size() && common < current.size() && target.get(common) == current.get(common)) {
                common++;
            }
            // the destination itself is always exited and entered again, even when it is the current
            // state or one of its parents
            if (common == target.size()) {
                common--;
            }
            for (int i = current.size() - 1; i >= common; i--) {
                current.get(i).exit();
            }
            mCurrentState = destination;
            for (int i = common; i < target.size(); i++) {
                target.get(i).enter();
            }
            destination = mDestState;
            mDestState = null;
        }
    }

    /** The state's parents, outermost first, then the state. */
    private List<State> path(State state) {
        List<State> path = new ArrayList<>();
        for (State s = state; s != null; s = mParents.get(s)) {
            path.add(0, s);
        }
        return path;
    }
}

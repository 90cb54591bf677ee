// Stand-in for the IM SDK: message routers that see every received message before the receive listener.
package io.rong.imlib;

import io.rong.imlib.model.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModuleManager {
    private static final List<MessageRouter> sRouters = new CopyOnWriteArrayList<>();

    public interface MessageRouter {
        /** @return true when the router consumed the message */
        boolean onReceived(Message message, int left, boolean offline, int cmdLeft);
    }

    public static void addMessageRouter(MessageRouter router) {
        sRouters.add(router);
    }

    /** Hands the message to each router; true if one of them consumed it. */
    static boolean routeMessage(Message message, int left, boolean offline, int cmdLeft) {
        boolean consumed = false;
        for (MessageRouter router : sRouters) {
            if (router.onReceived(message, left, offline, cmdLeft)) {
                consumed = true;
            }
        }
        return consumed;
    }
}

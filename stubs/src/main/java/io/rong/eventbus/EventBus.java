// Stand-in for the IM SDK's event bus: subscribers are registered objects whose public one-argument
// methods onEvent (posting thread), onEventMainThread (main thread), onEventBackgroundThread
// (a background thread when posted on the main one) and onEventAsync (always a background thread)
// receive every posted event of their parameter's type or a subtype. Inherited handlers count; an
// override is called once. postSticky keeps the last event of its class for later subscribers.
package io.rong.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EventBus {
    private static final String TAG = "EventBus";
    private static final String PREFIX = "onEvent";
    private static final EventBus sDefault = new EventBus();

    private final Map<Object, List<Method>> mSubscribers = new LinkedHashMap<>();
    private final Map<Class<?>, Object> mStickyEvents = new LinkedHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mBackground = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "eventbus");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static EventBus getDefault() {
        return sDefault;
    }

    public void register(Object subscriber) {
        List<Method> handlers = findHandlers(subscriber.getClass());
        List<Object> sticky;
        synchronized (this) {
            // A second register of the same object is silently ignored here, while the EventBus
            // library this imitates throws an EventBusException.
            if (mSubscribers.containsKey(subscriber)) {
                return;
            }
            // A class with no onEvent handlers still registers here, with an empty list, while the
            // library throws when it finds no such public methods.
            mSubscribers.put(subscriber, handlers);
            sticky = new ArrayList<>(mStickyEvents.values());
        }
        // In this stub, every plain register delivers the stored sticky events to matching
        // handlers; in the library, plain register never delivers them and only registerSticky
        // does.
        for (Object event : sticky) {
            for (Method handler : handlers) {
                if (handler.getParameterTypes()[0].isInstance(event)) {
                    dispatch(subscriber, handler, event);
                }
            }
        }
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return mSubscribers.containsKey(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void post(Object event) {
        List<Map.Entry<Object, List<Method>>> subscribers;
        synchronized (this) {
            subscribers = new ArrayList<>(mSubscribers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> entry : subscribers) {
            for (Method handler : entry.getValue()) {
                if (handler.getParameterTypes()[0].isInstance(event)) {
                    dispatch(entry.getKey(), handler, event);
                }
            }
        }
    }

    public void postSticky(Object event) {
        synchronized (this) {
            mStickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    /** The onEvent* handlers of the class and its superclasses; a subclass's override hides its parent's. */
    private static List<Method> findHandlers(Class<?> type) {
        List<Method> handlers = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
                break;
            }
            for (Method method : c.getDeclaredMethods()) {
                int modifiers = method.getModifiers();
                if (!method.getName().startsWith(PREFIX) || method.getParameterTypes().length != 1
                        || !Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers) || method.isBridge()
                        || method.isSynthetic()) {
                    continue;
                }
                String mode = method.getName().substring(PREFIX.length());
                // An onEvent method with an unknown suffix is skipped silently here, while the
                // library throws an EventBusException for it as a likely typo.
                if (!mode.isEmpty() && !mode.equals("MainThread") && !mode.equals("BackgroundThread") && !mode.equals("Async")) {
                    continue;
                }
                if (seen.add(method.getName() + "(" + method.getParameterTypes()[0].getName() + ")")) {
                    method.setAccessible(true);
                    handlers.add(method);
                }
            }
        }
        return handlers;
    }

    private void dispatch(final Object subscriber, final Method handler, final Object event) {
        String mode = handler.getName().substring(PREFIX.length());
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        Runnable call = new Runnable() {
            @Override
            public void run() {
                invoke(subscriber, handler, event);
            }
        };
        if (mode.equals("MainThread")) {
            if (onMain) {
                call.run();
            } else {
                mMainHandler.post(call);
            }
        } else if (mode.equals("BackgroundThread") && onMain || mode.equals("Async")) {
            mBackground.execute(call);
        } else {
            call.run();
        }
    }

    private void invoke(Object subscriber, Method handler, Object event) {
        synchronized (this) {
            if (!mSubscribers.containsKey(subscriber)) {
                return;
            }
        }
        try {
            handler.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            // A handler's exception is only logged here; the library also posts a
            // SubscriberExceptionEvent on the bus.
            Log.e(TAG, "Could not dispatch " + event.getClass().getName() + " to " + subscriber.getClass().getName(), e.getCause());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Could not dispatch " + event.getClass().getName() + " to " + subscriber.getClass().getName(), e);
        }
    }
}

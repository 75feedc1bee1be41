// EventBus: the app's one process-wide event bus; subscribers' onEventMainThread(X) run on the main thread.
package events;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.action.CrashLogger;

/**
 * post(event) calls, on every registered subscriber, each public method named onEventMainThread
 * whose one parameter accepts the event. A post from the main thread delivers at once; a post
 * from another thread is delivered through the main looper. A handler's exception is reported,
 * not thrown.
 */
public class EventBus {

    /** Marks an object as a subscriber; its handlers are found by name. */
    public interface EventBusSubscriber {
    }

    private static final List<Object> subscribers = new CopyOnWriteArrayList<>();
    private static Handler mainHandler;

    public static void register(Object subscriber) {
        if (subscriber != null && !subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public static void post(final Object event) {
        if (event == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static void deliver(Object event) {
        for (Object subscriber : subscribers) {
            // A subscriber unregistered by an earlier handler of this event gets nothing more.
            if (!subscribers.contains(subscriber)) continue;
            for (Method method : subscriber.getClass().getMethods()) {
                if (!method.getName().equals("onEventMainThread")) continue;
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !params[0].isAssignableFrom(event.getClass())) continue;
                try {
                    // Anonymous subscriber classes are not public.
                    method.setAccessible(true);
                    method.invoke(subscriber, event);
                } catch (InvocationTargetException e) {
                    CrashLogger.report(e.getCause());
                } catch (IllegalAccessException e) {
                    CrashLogger.report(e);
                }
            }
        }
    }
}

/*
 * Subscribers sit in a copy-on-write list, so a post can loop over them while one registers or
 * unregisters. post moves to the main thread if needed. For each subscriber it then finds, by
 * reflection, the public @Subscribe methods that take one argument, and calls each one whose
 * parameter type accepts the event.
 */
package eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus: screens register while they are started and get the events posted to their
 * {@link Subscribe} methods, on the main thread.
 */
public class EventBus {
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void register(Object subscriber) {
        // The contains check keeps one entry per subscriber, so registering twice still delivers
        // each event once per method.
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return subscribers.contains(subscriber);
    }

    /** Each subscriber method whose parameter accepts the event gets it. */
    public void post(Object event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // When called off the main thread, the event is re-posted through the main Handler, so
            // post returns before any subscriber runs.
            mainHandler.post(() -> post(event));
            return;
        }
        for (Object subscriber : subscribers) {
            for (Method method : subscriberMethods(subscriber.getClass())) {
                // isInstance matches supertypes as well. An event of type X reaches both onX(X)
                // and onAny(Object) on the same subscriber.
                if (method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(subscriber, event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        // A subscriber's own exception is rethrown wrapped in a RuntimeException.
                        // That stops delivery to the remaining methods and subscribers for this
                        // event.
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        }
    }

    private static List<Method> subscriberMethods(Class<?> type) {
        List<Method> methods = new ArrayList<>();
        // getMethods returns public methods only, inherited ones included. The lookup is repeated
        // on every post.
        for (Method method : type.getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1) {
                methods.add(method);
            }
        }
        return methods;
    }
}

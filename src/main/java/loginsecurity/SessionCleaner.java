package loginsecurity;

import java.util.HashMap;
import java.util.Map;

/**
 * The login helpers of the current sign-in, one per class, made on first use. clear() drops them all
 * when a sign-in ends, so the next one starts clean.
 */
public final class SessionCleaner {
    private static final Map<Class<?>, Object> helpers = new HashMap<>();

    private SessionCleaner() {
    }

    public static synchronized <T> T get(Class<T> clazz) {
        Object helper = helpers.get(clazz);
        if (helper == null) {
            try {
                helper = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot make " + clazz.getName(), e);
            }
            helpers.put(clazz, helper);
        }
        return clazz.cast(helper);
    }

    public static synchronized void clear() {
        helpers.clear();
    }
}

package config.access;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds a section of the institution's configuration by its class. A section not yet loaded is
 * made with its own defaults and kept.
 */
public class ConfigLocator {
    private static final Map<Class<?>, Object> sections = new HashMap<>();

    public static synchronized <T> T get(Class<T> clazz) {
        Object section = sections.get(clazz);
        if (section == null) {
            try {
                section = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No configuration section " + clazz.getName(), e);
            }
            sections.put(clazz, section);
        }
        return clazz.cast(section);
    }

    public static <T> T getConfig(Class<T> clazz) {
        return get(clazz);
    }

    public static <T> T getConfiguration(Class<T> clazz) {
        return get(clazz);
    }

    public static synchronized void clear() {
        sections.clear();
    }
}

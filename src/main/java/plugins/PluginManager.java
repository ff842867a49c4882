/*
 * Caches one instance per class in a map and creates it by reflection on first request.
 */
package plugins;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's plugins, one instance of each class, made on first request.
 */
public class PluginManager {
    private static final Map<Class<?>, Object> plugins = new HashMap<>();

    /**
     * Synchronized, so two threads never create two instances; a class without an accessible
     * no-argument constructor ends in IllegalStateException.
     */
    public static synchronized <T> T getPlugin(Class<T> pluginClass) {
        Object plugin = plugins.get(pluginClass);
        if (plugin == null) {
            try {
                plugin = pluginClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No plugin " + pluginClass.getName(), e);
            }
            plugins.put(pluginClass, plugin);
        }
        return pluginClass.cast(plugin);
    }
}

/*
 * Builds a scanner filter from a map of feature flags. Each key whose value does not parse as true
 * goes into a list of disabled names, and isEnabled answers false for exactly those names. The
 * factory also prepares a delayed single-item Flowable and an Options set that asks for apps and
 * services but not system entries. With a null map, only one fixed name is disabled.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.Observable;

public final class AppListFilter implements DeviceScanner.Filter {
    @NonNull
    private final Flowable<Boolean> pending;
    @NonNull
    private final List<String> names;
    @NonNull
    private final Options options;

    @Override
    @NonNull
    public final Options getOptions() {
        return options;
    }

    @Override
    public final boolean isEnabled(@NonNull final String s) {
        // Checks membership in the disabled list, so a name missing from the map, or mapped to
        // "true" in any letter case, counts as enabled.
        return !names.contains(s);
    }

    @NonNull
    public static DeviceScanner.Filter create(final Map<String, String> map, final long delayMillis) {
        // Emits TRUE once, after delayMillis milliseconds have passed.
        final Flowable<Boolean> source = Flowable.just(Boolean.TRUE).delay(delayMillis, TimeUnit.MILLISECONDS);
        // Keys whose value is not "true" are disabled
        final List<String> names = (map == null) ?
            Collections.singletonList("installedApplications") :
            Collections.unmodifiableList((List<String>) Observable.just(map)
                .flatMapIterable(Map::entrySet)
                .filter(AppListFilter::isNotTrue)
                .map(Map.Entry::getKey)
                .toList().blockingGet());

        // Starts from all switches false; only apps and services are turned on below.
        final Options options = new Options();
        options.includeServices = true;
        options.includeApps = true;

        return new AppListFilter(source, names, options);
    }

    private AppListFilter(
        @NonNull final Flowable<Boolean> pending,
        @NonNull final List<String> names,
        @NonNull final Options options) {
        this.pending = pending;
        this.names = names;
        this.options = options;
    }

    @NonNull
    private static Boolean isNotTrue(@NonNull Map.Entry<String, String> entry) {
        // parseBoolean returns true only for "true" ignoring case, so null, "yes" or "1" all mark
        // the key as disabled.
        return !Boolean.parseBoolean(entry.getValue());
    }

    /**
     * Mutable scan switches that all default to false.
     */
    public static final class Options {
        public boolean includeSystem = false;
        public boolean includeApps = false;
        public boolean includeServices = false;
    }
}

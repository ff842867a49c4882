/*
 * Holds the get and update settings actions in final fields set once by the constructor. It hands
 * them out unchanged through getters, which Kotlin sees as properties named getSettings and
 * updateSettings.
 */
package com.obvora.internal.features.settings.use_case;

import com.obvora.internal.features.settings.use_case.actions.PulsateGetSettings;
import com.obvora.internal.features.settings.use_case.actions.PulsateUpdateSettings;

/** The settings use cases; Kotlin callers write {@code useCases.updateSettings(field, value)}. */
public final class PulsateSettingsUseCases {
    private final PulsateGetSettings getSettings;
    private final PulsateUpdateSettings updateSettings;

    public PulsateSettingsUseCases(PulsateGetSettings getSettings, PulsateUpdateSettings updateSettings) {
        this.getSettings = getSettings;
        this.updateSettings = updateSettings;
    }

    public PulsateGetSettings getGetSettings() { return getSettings; }
    public PulsateUpdateSettings getUpdateSettings() { return updateSettings; }
}

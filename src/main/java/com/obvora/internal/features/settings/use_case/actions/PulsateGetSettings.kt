/*
 * Wraps the settings repository's getPulsateSettings call in a suspending invoke that returns
 * Unit.
 */
package com.obvora.internal.features.settings.use_case.actions

import com.obvora.internal.data.room.settings.PulsateSettingsRepo

internal class PulsateGetSettings(
    private val repo: PulsateSettingsRepo
) {
    suspend operator fun invoke() {
        repo.getPulsateSettings()
    }
}

/*
 * Wraps the settings repository's RxJava read in a suspending call that returns the stored Pulsate
 * settings.
 */
package com.obvora.internal.features.settings.use_case.actions

import com.obvora.internal.data.room.settings.PulsateSettingsRepo
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import kotlinx.coroutines.rx3.await

internal class PulsateGetSettings(
    private val repo: PulsateSettingsRepo
) {
    /**
     * Suspends until the repository's result emits, and rethrows any error it signals to the
     * caller.
     */
    suspend operator fun invoke(): PulsateSettingsDBO =
        repo.getPulsateSettings().await()
}

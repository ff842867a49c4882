/*
 * Applies one settings change inside a Room transaction. It loads the stored settings object, sets
 * the one field that the PulsateSettingsField key picks from a string value, and writes the whole
 * object back. Doing the read and the write in one withTransaction makes them commit together.
 */
package com.obvora.internal.features.settings.use_case.actions

import androidx.room.withTransaction
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.room.PulsateAppDatabase
import com.obvora.internal.data.room.settings.PulsateSettingsRepo
import com.obvora.internal.features.settings.use_case.PulsateSettingsField
import kotlinx.coroutines.rx3.await

internal class PulsateUpdateSettings(
    private val roomDatabase: PulsateAppDatabase,
    private val repo: PulsateSettingsRepo
) {
    suspend operator fun invoke(
        key: PulsateSettingsField,
        value: String
    ) = roomDatabase.withTransaction {
        // await turns the repository's RxJava result into a suspending call. The whole object is
        // loaded so the save changes only the chosen field.
        val dbo = repo.getPulsateSettings().await()
        when (key) {
            PulsateSettingsField.UPDATE_GUID -> dbo.setGuid(value)
            PulsateSettingsField.UPDATE_FCM_TOKEN -> dbo.setFcmToken(value)
            PulsateSettingsField.UPDATE_APP_ID -> dbo.setAppId(value)
            PulsateSettingsField.UPDATE_APP_KEY -> dbo.setApiKey(value)
            // Flags are parsed strictly: only the exact string "true" gives true, and "True", "1"
            // or any other value gives false.
            PulsateSettingsField.UPDATE_SESSION_START -> dbo.setSessionStart(value == "true")
            // A value that is not a whole number, such as "12a", throws and is reported to the New
            // Relic manager. The field keeps its old value, and the object is still saved below.
            PulsateSettingsField.UPDATE_LAST_SESSION_START -> try {
                dbo.setLastSessionStartMillis(value.toLong())
            } catch (e: Exception) {
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
            }

            // Same handling, parsed as Int, so an out-of-range number such as "3000000000" also
            // fails and is only reported.
            PulsateSettingsField.UPDATE_IN_APP_DURATION -> try {
                dbo.setInAppDuration(value.toInt())
            } catch (e: Exception) {
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
            }
            PulsateSettingsField.UPDATE_NEW_THREAD_BTN -> dbo.setNewThreadBtnEnabled(value == "true")
            PulsateSettingsField.UPDATE_USE_INITIALS -> dbo.setUseInitialsForUserAvatar(value == "true")
            PulsateSettingsField.UPDATE_USE_INBOX_RIGHT_BTN -> dbo.setInboxRightBtnEnabled(value == "true")
            PulsateSettingsField.UPDATE_FOREGROUND_SERVICE -> dbo.setForegroundServiceEnabled(value == "true")
            PulsateSettingsField.UPDATE_MICROFENCING -> dbo.setMicrofencingEnabled(value == "true")
            PulsateSettingsField.UPDATE_SERVER_URL -> dbo.setServerUrl(value)
            PulsateSettingsField.UPDATE_FIRST_LOCATION_ASK -> dbo.setFirstLocationPermissionAsk(value == "true")
            PulsateSettingsField.UPDATE_TEST_MODE -> dbo.setTestMode(value == "true")
        }
        // Runs for every key, after the when, and saves the full object, including fields this
        // call did not change.
        repo.updateSettings(dbo)
    }
}

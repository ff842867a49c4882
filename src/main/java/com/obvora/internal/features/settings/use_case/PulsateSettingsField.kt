/*
 * Declaration order fixes each constant's ordinal, so reordering changes ordinal() and values()
 * for any code that relies on them.
 */
package com.obvora.internal.features.settings.use_case

/** The stored settings a PulsateUpdateSettings call can change. */
enum class PulsateSettingsField {
    UPDATE_GUID,
    UPDATE_FCM_TOKEN,
    UPDATE_APP_ID,
    UPDATE_APP_KEY,
    UPDATE_SESSION_START,
    UPDATE_LAST_SESSION_START,
    UPDATE_IN_APP_DURATION,
    UPDATE_NEW_THREAD_BTN,
    UPDATE_USE_INITIALS,
    UPDATE_USE_INBOX_RIGHT_BTN,
    UPDATE_FOREGROUND_SERVICE,
    UPDATE_MICROFENCING,
    UPDATE_SERVER_URL,
    UPDATE_FIRST_LOCATION_ASK,
    UPDATE_TEST_MODE
}

package com.obvora.internal.features.debug

import com.obvora.internal.PulsateProvider

/**
 * The tag each SDK log line starts with; stored logs are looked up by it.
 */
enum class PulsateLogTag(val mTag: String) {
    PULSATE("[Pulsate]"),
    PULSATE_MANAGER("[PulsateManager]"),
    PULSATE_DATA_MANAGER("[PulsateDataManager]"),
    PULSATE_NETWORK_MANAGER("[PulsateNetworkManager]"),
    PULSATE_SESSION_MANAGER("[PulsateSessionManager]"),
    PULSATE_USER_MANAGER("[PulsateUserManager]"),
    PULSATE_IN_APP_MANAGER("[PulsateInAppManager]"),
    PULSATE_INBOX_MANAGER("[PulsateInboxManager]"),
    PULSATE_FEED_MANAGER("[PulsateFeedManager]"),
    PULSATE_FCM("[PulsateFcm]"),
    PULSATE_FCM_MANAGER("[PulsateFcmManager]"),
    PULSATE_ANALYTICS_MANAGER("[PulsateAnalyticsManager]"),
    PULSATE_NEW_RELIC("[PulsateNewRelic]"),
    PULSATE_LOCATION_UPDATE("[PulsateLocationUpdate]"),
    PULSATE_GEOFENCE_MANAGER("[PulsateGeofenceManager]"),
    PULSATE_GEOFENCE_EVENT("[PulsateGeofenceEvent]"),
    PULSATE_BEACON_MANAGER("[PulsateBeaconManager]"),
    PULSATE_BEACON_MANAGER_STATE("[PulsateBeaconManagerState]"),
    PULSATE_BEACON_MONITOR("[PulsateBeaconMonitor]"),
    PULSATE_BEACON_EVENT("[PulsateBeaconEvent]");

    companion object {
        /**
         * Sends the stored SDK logs after a test-mode session. The logs go through the SDK's own
         * log upload (the storage bucket of the original build is not reachable from here).
         */
        @JvmStatic
        suspend fun sendLogsToFirebaseStorage() {
            PulsateProvider.getDI().pulsateNewRelicManager().upload()
        }

        /** Sends the screen-time records kept for analytics with the next user update. */
        @JvmStatic
        suspend fun sendScreenLogsToFirebaseStorage() {
            PulsateProvider.getDI().dataManager().updateUserKotlin()
        }
    }
}

/*
 * Sits between the SDK's features and two backends: local Room storage through the room manager
 * and HTTP calls through the request manager. Most local methods forward straight to the room
 * manager and return its Single, Completable, plain value or suspend result unchanged, with no
 * scheduler applied. Each server call first zips the stored settings with the current user data,
 * and in some calls the queued actions, updates, screen records, FCM token and last location, into
 * a request body or query map. It then flat-maps that into a request-manager Observable,
 * subscribed on the io scheduler and observed on the Android main thread. The request-manager
 * method is only invoked inside flatMapObservable, so no request is built until the returned
 * stream is subscribed and all zipped sources succeed. Inbox calls also cache page 1 as JSON, fall
 * back to that cache and map HTTP 410 to a deleted-user state, while the update calls clear
 * locally queued user data once the server replies.
 */
package com.obvora.internal.data

import android.app.Application
import android.location.Location
import com.obvora.R
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateNetworkState
import com.obvora.internal.common.PulsateResource
import com.obvora.internal.data.model.PulsateCustomEvent
import com.obvora.internal.data.model.feed.cards.PulsateFeed
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemCard
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.data.model.feed.messages.PulsateGetMessage
import com.obvora.internal.data.model.feed.messages.PulsateMessage
import com.obvora.internal.data.model.feed.thread.PulsateCreateThread
import com.obvora.internal.data.model.location.PulsateBeacon
import com.obvora.internal.data.model.location.PulsateGeofence
import com.obvora.internal.data.model.session.PulsateGetData
import com.obvora.internal.data.model.session.PulsateStartAndGetData
import com.obvora.internal.data.model.session.inappnotification.PulsateInAppNotification
import com.obvora.internal.data.network.PulsateRequestManager
import com.obvora.internal.data.network.dto.request.PulsateLogoutBody
import com.obvora.internal.data.network.dto.request.PulsateSetLocationTrackingBody
import com.obvora.internal.data.network.dto.request.PulsateSetPrivacyBody
import com.obvora.internal.data.network.dto.request.PulsateSetPushPreferencesBody
import com.obvora.internal.data.network.dto.request.event.PulsateSendBeaconEventsBody
import com.obvora.internal.data.network.dto.request.event.PulsateSendCustomEventsBody
import com.obvora.internal.data.network.dto.request.event.PulsateSendGeofenceEventsBody
import com.obvora.internal.data.network.dto.request.inbox.PulsateArchiveBody
import com.obvora.internal.data.network.dto.request.inbox.PulsateCreateNewThreadBody
import com.obvora.internal.data.network.dto.request.inbox.PulsateSendMessageBody
import com.obvora.internal.data.network.dto.request.session.PulsateStartSessionBody
import com.obvora.internal.data.network.dto.request.updateuser.PulsateUpdateDataBody
import com.obvora.internal.data.room.PulsateRoomManager
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO
import com.obvora.internal.data.room.location.models.PulsateLastLocationDBO
import com.obvora.internal.data.room.location.models.PulsateLocationHistoryDBO
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import com.obvora.internal.data.room.logs.models.PulsateLogDBO
import com.obvora.internal.data.room.settings.models.PulsateFeatureFlagsDBO
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.features.analytics.data.room.models.PulsateScreenRecordDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.fcm.receiver.PulsateFirebaseMessagingService
import com.obvora.internal.features.feed.feed.data.room.models.PulsateMessagesDBO
import com.obvora.internal.features.feed.feed.model.PulsateFeedState
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import com.obvora.internal.util.PulsateUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxSingle
import org.altbeacon.beacon.Beacon
import retrofit2.HttpException
import java.util.ArrayList

/**
 * The application is used for DI lookups and is passed into the session and update bodies; the
 * request manager is public while the other collaborators stay private.
 */
class PulsateDataManager(private val mApplication: Application,
                         private val mPulsateRoomManager: PulsateRoomManager,
                         val mPulsateRequestManager: PulsateRequestManager,
                         private val mPulsateUserUseCases: PulsateUserUseCases) {

    /**
     * IO-dispatched scope for the background cleanup launched by deleteAllUserData. The
     * SupervisorJob keeps one failed launch from cancelling the scope, so later cleanups can still
     * start.
     */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Attached to each launch so that an exception thrown while deleting stored user data is
     * printed rather than passed to the thread's uncaught-exception handler.
     */
    private val mHandler = CoroutineExceptionHandler { _, throwable ->
        throwable.printStackTrace()
    }

    init {
        log("PulsateDataManager - init")
    }

    /**
     * Clears the locally stored data of the current user.
     */
    private fun deleteAllUserData() {
        // Called from the doOnNext and HTTP-500 doOnError hooks of updateUser and
        // endSessionUpdateData. The FCM reset runs on the calling thread, but the stored-data
        // deletes run in a launched coroutine, so this returns before they finish.
        log("PulsateDataManager - deleteAllUserData()")

        // The FCM manager's local changes are reset synchronously, before the coroutine below is
        // started.
        PulsateProvider.getDI(mApplication).pulsateManager().pulsateFcmManager.resetLocalChanges()

        // The three deletes run one after another inside one coroutine; if one throws, the ones
        // after it are skipped and mHandler prints the exception.
        mScope.launch(mHandler) {
            // Delete the stored user actions.
            mPulsateUserUseCases.deleteUserActions()

            // Delete the stored user updates.
            mPulsateUserUseCases.deleteUserUpdates()

            // Remove the screen recordings.
            deleteAllScreenRecords()
        }
    }

    /**
     * Delete all the latest screen requests from the database.
     */
    private suspend fun deleteAllScreenRecords() {
        log("PulsateDataManager - deleteAllScreenRecords()")
        mPulsateRoomManager.deleteAllScreenRecords()
    }

    private fun handleInboxException(e: Throwable): PulsateNetworkState {
        // Every inbox failure is reported to the DI container's exception reporter first, whatever
        // its type.
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)

        // Default for every failure, including timeouts and non-HTTP exceptions: a disabled state
        // carrying the generic inbox error string.
        var networkState: PulsateNetworkState = PulsateNetworkState.DISABLED(R.string.pulsate_server_inbox_error)
        if (e is HttpException) {
            // Only HTTP 410 is singled out. For example, a 500 keeps the generic inbox error,
            // while a 410 overwrites the stored inbox and yields the deleted-user message.
            // feedForCurrentUser compares against that message to choose between an empty feed and
            // the cached one.
            if (e.code() == 410) {
                // Remove current user's stored inbox.
                mPulsateRoomManager.insertInbox("")
                networkState = PulsateNetworkState.DISABLED(R.string.pulsate_deleted_user_error)
            }
        }

        return networkState
    }

    /**
     *  [log] private function to handle logging.
     *
     * @param message - log message to show.
     */
    private fun log(message: String) {
        // Output is controlled by the debug logger's data-manager switch and tag. The messages
        // built by callers interpolate their arguments, so whole lists and texts appear as their
        // toString.
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_DATA_MANAGER, PulsateLogTag.PULSATE_DATA_MANAGER, message)
    }

    /**
     * Functions with Observables.
     */

    /**
     * @return Single<List<PulsateGeofenceDBO>>
     */
    fun getGeofenceList(): Single<List<PulsateGeofenceDBO>> {
        // Pass-through: the Single comes straight from the room manager with no subscribeOn or
        // observeOn added here, so the subscriber decides the threads.
        return mPulsateRoomManager.getGeofenceList()
    }

    /**
     * @param apiAccessToken - String - API access token
     */
    fun insertBlacklist(apiAccessToken: String) {
        // The blacklist methods return Unit or a plain Boolean rather than an Rx type. Their
        // results come back directly to the caller, with no scheduler applied by this class.
        log("PulsateDataManager - insertBlacklist()")

        mPulsateRoomManager.insertBlacklist(apiAccessToken)
    }

    /**
     * @param apiAccessToken - String - API access token
     * @return Boolean
     */
    fun isAccessTokenBlacklisted(apiAccessToken: String): Boolean {
        log("PulsateDataManager - isAccessTokenBlacklisted()")

        // The answer is whatever the room manager reports for this exact token string; no
        // normalisation is applied here.
        return mPulsateRoomManager.isAccessTokenBlacklisted(apiAccessToken)
    }

    /**
     * @param apiAccessToken - String - API access token
     */
    fun deleteBlacklist(apiAccessToken: String) {
        log("PulsateDataManager - deleteBlacklist()")

        mPulsateRoomManager.deleteBlacklist(apiAccessToken)
    }

    /**
     * @param beacons - PulsateBeacon List - Beacon data to be cached
     * @return Completable
     */
    fun insertBeacons(beacons: List<PulsateBeacon>): Completable {
        // The whole list is logged through its toString, and the Completable is then returned as
        // the room manager built it.
        log("PulsateDataManager - insertBeacons(beacons == $beacons)")

        return mPulsateRoomManager.insertBeacons(beacons)
    }

    /**
     * @return Single<List<PulsateBeaconDBO>>
     */
    fun getBeaconList(): Single<List<PulsateBeaconDBO>> {
        // Cached beacon rows written by insertBeacons; the Single is returned without a scheduler.
        return mPulsateRoomManager.getBeaconList()
    }

    /**
     * @param pulsateGeofenceLogDBO - PulsateGeofenceLogDBO
     * @param guid - String
     * @param transition - Int
     * @return Single<Boolean>
     */
    fun isActiveGeofence(pulsateGeofenceLogDBO: PulsateGeofenceLogDBO, guid: String, transition: Int): Single<Boolean> {
        // The log row, guid and transition are forwarded unchanged; how the Boolean is decided is
        // left to the room manager.
        log("PulsateDataManager - isActiveGeofence(pulsateGeofenceLogDBO == $pulsateGeofenceLogDBO, "
                + "guid == $guid, transition == $transition)")

        return mPulsateRoomManager.isActiveGeofence(pulsateGeofenceLogDBO, guid, transition)
    }

    /**
     * @param id1 - String
     * @param id2 - String
     * @param id3 - String
     * @return Single<Boolean>
     */
    fun isValidBeacon(id1: String, id2: String, id3: String): Single<Boolean> {
        // The three ids are forwarded positionally as id1, id2, id3, so swapping arguments changes
        // what the room manager is asked about.
        log("PulsateDataManager - isValidBeacon(id1 == $id1, id2 == $id2, id3 == $id3)")

        return mPulsateRoomManager.isValidBeacon(id1, id2, id3)
    }

    /**
     * @param beacon - Beacon
     * @param event - String
     */
    fun insertActiveBeacon(beacon: Beacon, event: String) {
        // No return value, so the caller cannot observe completion or failure of this insert
        // through this method.
        log("PulsateDataManager - insertActiveBeacon(beacon == $beacon, event == $event)")

        mPulsateRoomManager.insertActiveBeacon(beacon, event)
    }

    /**
     * @param guid - String
     * @param transition - Int
     */
    fun insertActiveGeofence(guid: String, transition: Int) {
        // Same shape as insertActiveBeacon, keyed by geofence guid and transition instead of a
        // scanned beacon.
        log("PulsateDataManager - insertActiveGeofence(guid == $guid, transition == $transition)")

        mPulsateRoomManager.insertActiveGeofence(guid, transition)
    }

    /**
     * @param pulsateBeaconLogDBO - PulsateBeaconLogDBO
     * @param id1 - String
     * @param id2 - String
     * @param id3 - String
     * @param event - String
     * @return Single<Boolean>
     */
    fun isActiveBeacon(pulsateBeaconLogDBO: PulsateBeaconLogDBO, id1: String, id2: String, id3: String, event: String): Single<Boolean> {
        // Forwards the log row together with the three ids and the event string in the same order
        // it receives them.
        log("PulsateDataManager - isActiveBeacon(pulsateBeaconLogDBO == $pulsateBeaconLogDBO, id1 == $id1, "
                + "id2 == $id2, id3 == $id3, event == $event)")

        return mPulsateRoomManager.isActiveBeacon(pulsateBeaconLogDBO, id1, id2, id3, event)
    }

    /**
     * @return Single<PulsateLastLocationDBO>
     */
    fun getLastLocation(): Single<PulsateLastLocationDBO> {
        // Reads the stored last location from the database. The server calls below use the
        // location manager's lastLocation Single instead, not this row.
        return mPulsateRoomManager.getLastLocation()
    }

    /**
     * @return Single<List<PulsateLocationHistoryDBO>>
     */
    fun getLocationHistory(): Single<List<PulsateLocationHistoryDBO>> {
        // Stored history rows only; deleteLocationHistory and exceptionCleanupDatabase both clear
        // them.
        return mPulsateRoomManager.getLocationHistory()
    }

    /**
     * @param location - Location - User's current location
     */
    fun insertLastLocation(location: Location) {
        // Writes only the last-location row; a caller that also wants a history entry must call
        // insertLocationHistory as well.
        log("PulsateDataManager - insertLastLocation(location == $location)")

        mPulsateRoomManager.insertLastLocation(location)
    }

    /**
     * @param location - Location - User's current location
     */
    fun insertLocationHistory(location: Location) {
        // Appends to the stored history, independently of the last-location row.
        log("PulsateDataManager - insertLocationHistory(location == $location)")

        mPulsateRoomManager.insertLocationHistory(location)
    }

    /**
     * @param geofences - PulsateGeofence List - Geofence data to be cached
     * @return Completable
     */
    fun insertGeofences(geofences: List<PulsateGeofence>): Completable {
        // Like insertBeacons, the full list is logged, and the Completable is returned unchanged.
        log("PulsateDataManager - insertGeofences(geofences == $geofences)")

        return mPulsateRoomManager.insertGeofences(geofences)
    }

    /**
     * @param pulsateBeaconLogDBO - PulsateBeaconLogDBO
     */
    fun insertPulsateBeaconLog(pulsateBeaconLogDBO: PulsateBeaconLogDBO) {
        // Unlike its geofence counterpart, this insert writes no debug log line.
        mPulsateRoomManager.insertPulsateBeaconLog(pulsateBeaconLogDBO)
    }

    /**
     * @param pulsateGeofenceLogDBO - PulsateGeofenceLogDBO
     */
    fun insertPulsateGeofenceLog(pulsateGeofenceLogDBO: PulsateGeofenceLogDBO) {
        log("PulsateDataManager - insertPulsateGeofenceLog(pulsateGeofenceLogDBO == $pulsateGeofenceLogDBO)")

        mPulsateRoomManager.insertPulsateGeofenceLog(pulsateGeofenceLogDBO)
    }

    /**
     * @param tag - String
     * @param message - String
     */
    suspend fun insertPulsateJobLog(tag: String?, message: String?) {
        // Both parameters are nullable and forwarded unchanged; being suspend, it must be called
        // from a coroutine.
        mPulsateRoomManager.insertPulsateJobLog(tag, message)
    }

    /**
     * @param tag - String
     * @param message - String
     */
    fun insertPulsateLog(tag: String, message: String) {
        // Non-suspending, non-nullable variant of the job-log insert; it returns nothing, so
        // failures are not visible here.
        mPulsateRoomManager.insertPulsateLog(tag, message)
    }

    /**
     * @return Single<List<PulsateBeaconLogDBO>>
     */
    fun getAllPulsateBeaconLogs(): Single<List<PulsateBeaconLogDBO>> {
        // Every stored beacon log, unfiltered; the search and status variants below narrow the
        // same table.
        return mPulsateRoomManager.getAllPulsateBeaconLogs()
    }

    /**
     * @return Single<List<PulsateGeofenceLogDBO>>
     */
    fun getAllPulsateGeofenceLogs(): Single<List<PulsateGeofenceLogDBO>> {
        return mPulsateRoomManager.getAllPulsateGeofenceLogs()
    }

    /**
     * @param search - String - Search text
     * @return Single<List<PulsateBeaconLogDBO>>
     */
    fun getPulsateBeaconLogsWithSearch(search: String): Single<List<PulsateBeaconLogDBO>> {
        // The search text is passed verbatim, with no trimming, case folding or escaping done in
        // this class.
        log("PulsateDataManager - getPulsateBeaconLogsWithSearch(search == $search)")

        return mPulsateRoomManager.getPulsateBeaconLogsWithSearch(search)
    }

    /**
     * @param status - String - Log status
     * @return Single<List<PulsateBeaconLogDBO>>
     */
    fun getPulsateBeaconLogWithStatus(status: String): Single<List<PulsateBeaconLogDBO>> {
        // The status string is forwarded as is; matching rules live in the room manager.
        log("PulsateDataManager - getPulsateBeaconLogWithStatus(status == $status)")

        return mPulsateRoomManager.getPulsateBeaconLogWithStatus(status)
    }

    /**
     * @param logUuid - String - UUID of log item
     * @return Single<PulsateBeaconLogDBO>
     */
    fun getPulsateBeaconLog(logUuid: String): Single<PulsateBeaconLogDBO> {
        // Looks up a single beacon log by its UUID string.
        log("PulsateDataManager - getPulsateBeaconLog(logUuid == $logUuid)")

        return mPulsateRoomManager.getPulsateBeaconLog(logUuid)
    }

    /**
     * @param search - String - Search text
     * @return Single<List<PulsateGeofenceLogDBO>>
     */
    fun getPulsateGeofenceLogsWithSearch(search: String): Single<List<PulsateGeofenceLogDBO>> {
        // Geofence counterpart of getPulsateBeaconLogsWithSearch, with the text passed unchanged.
        log("PulsateDataManager - getPulsateGeofenceLogsWithSearch(search == $search)")

        return mPulsateRoomManager.getPulsateGeofenceLogsWithSearch(search)
    }

    /**
     * @param status - String
     * @return Single<List<PulsateGeofenceLogDBO>>
     */
    fun getPulsateGeofenceLogWithStatus(status: String): Single<List<PulsateGeofenceLogDBO>> {
        // Geofence counterpart of the status filter above.
        log("PulsateDataManager - getPulsateGeofenceLogWithStatus(status == $status)")

        return mPulsateRoomManager.getPulsateGeofenceLogWithStatus(status)
    }

    /**
     * @param logUuid - String - UUID of log item
     * @return Single<PulsateGeofenceLogDBO>
     */
    fun getPulsateGeofenceLog(logUuid: String): Single<PulsateGeofenceLogDBO> {
        // Looks up a single geofence log by its UUID string.
        log("PulsateDataManager - getPulsateGeofenceLog(logUuid == $logUuid)")

        return mPulsateRoomManager.getPulsateGeofenceLog(logUuid)
    }

    /**
     * @return Single<List<PulsateLogDBO>>
     */
    fun getAllPulsateLogsForTag(tag: String): Single<List<PulsateLogDBO>> {
        // Returns the general log rows stored under this tag, the same tag passed to
        // insertPulsateLog.
        log("PulsateDataManager - getAllPulsateLogsForTag(tag == $tag)")

        return mPulsateRoomManager.getAllPulsateLogsForTag(tag)
    }

    /**
     * Delete the beacon logs.
     */
    fun deletePulsateBeaconLogs() {
        // Non-suspending, so it can be called outside a coroutine.
        log("PulsateDataManager - deletePulsateBeaconLogs()")

        mPulsateRoomManager.deletePulsateBeaconLogs()
    }

    /**
     * Delete the job logs.
     */
    suspend fun deletePulsateJobLogs() {
        // One of the two suspending deletes in this group together with deleteLocationHistory; it
        // needs a coroutine.
        log("PulsateDataManager - deletePulsateLogs()")

        mPulsateRoomManager.deletePulsateJobLogs()
    }

    /**
     * Delete the geofence logs.
     */
    fun deletePulsateGeofenceLogs() {
        // Non-suspending geofence-log delete.
        log("PulsateDataManager - deletePulsateGeofenceLogs()")

        mPulsateRoomManager.deletePulsateGeofenceLogs()
    }

    /**
     * Delete the logs.
     */
    fun deletePulsateLogs() {
        // Clears the general tagged logs written by insertPulsateLog.
        log("PulsateDataManager - deletePulsateLogs()")

        mPulsateRoomManager.deletePulsateLogs()
    }

    /**
     * Suspending; exceptionCleanupDatabase clears the same history directly through the room
     * manager.
     */
    suspend fun deleteLocationHistory() {
        log("PulsateDataManager - deleteLocationHistory()")

        mPulsateRoomManager.deleteLocationHistory()
    }

    /**
     * @return List<PulsateScreenRecordDBO>
     */
    suspend fun getAllScreenRecords(): List<PulsateScreenRecordDBO> {
        // The same records are read again by the update bodies and removed by deleteAllUserData
        // after a successful update.
        log("PulsateDataManager - getAllScreenRecords()")

        return mPulsateRoomManager.getAllScreenRecords()
    }

    /**
     * No debug log line is written here; exceptionCleanupDatabase runs the same room-manager
     * delete.
     */
    suspend fun deleteAllNewRelic() {
        mPulsateRoomManager.deleteAllNewRelic()
    }

    /**
     * @return Single<PulsateSettingsDBO>
     */
    fun getPulsateSettings(): Single<PulsateSettingsDBO> {
        // Source of settings.guid for every request below. If this Single errors, each zipped
        // server call fails with that error before any request is made.
        return mPulsateRoomManager.getPulsateSettings()
    }

    /**
     * @return PulsateFeatureFlagsDBO?
     */
    suspend fun getPulsateFeatureFlags(): PulsateFeatureFlagsDBO? {
        // May return null; callers must handle a missing feature-flag row.
        return mPulsateRoomManager.getPulsateFeatureFlags()
    }

    /**
     * @param pulsateFeatureFlagsDBO - PulsateFeatureFlagsDBO
     */
    suspend fun insertFeatureFlags(pulsateFeatureFlagsDBO: PulsateFeatureFlagsDBO?) {
        // A null argument is forwarded unchanged; how null is stored is decided by the room
        // manager.
        mPulsateRoomManager.insertFeatureFlags(pulsateFeatureFlagsDBO)
    }

    /**
     * @param geofenceGuid - String
     * @return Single<PulsateGeofenceDBO>
     */
    fun getGeofenceWithGuid(geofenceGuid: String): Single<PulsateGeofenceDBO> {
        log("PulsateDataManager - getGeofenceWithGuid(geofenceGuid == $geofenceGuid)")

        return mPulsateRoomManager.getGeofenceWithGuid(geofenceGuid)
    }

    /**
     * @return Single<PulsateMessagesDBO>
     */
    fun getMessages(guid: String): Single<PulsateMessagesDBO> {
        // Reads the stored messages row for this guid, the same key insertMessages writes under.
        log("PulsateDataManager - getMessages(guid == $guid)")
        return mPulsateRoomManager.getMessages(guid)
    }

    /**
     * @param guid - String
     * @param messages - String
     */
    fun insertMessages(guid: String, messages: String) {
        // The whole messages string is written to the debug log before it is stored under the
        // guid.
        log("PulsateDataManager - insertMessages(guid == $guid, messages == $messages)")
        mPulsateRoomManager.insertMessages(guid, messages)
    }

    /**
     * Functions with Coroutines supported by KotlinX.
     */

    suspend fun exceptionCleanupDatabase() {
        // Each step is awaited in turn on the caller's coroutine; if one throws, the later steps
        // do not run and the exception reaches the caller. Screen records, blacklist, settings,
        // inbox and messages are not touched here.
        mPulsateRoomManager.vacuum()
        mPulsateRoomManager.deleteAllNewRelic()
        mPulsateRoomManager.deletePulsateLogs()
        mPulsateRoomManager.deleteLocationHistory()
        mPulsateRoomManager.deletePulsateBeaconLogs()
        mPulsateRoomManager.deletePulsateJobLogs()
        mPulsateRoomManager.deletePulsateGeofenceLogs()
    }

    /**
     * Archive the current inbox item for the current user.
     */
    fun archiveInboxItem(campaign_guid: String, type: String): Observable<Any> {
        // Builds an archive body from the settings guid, the full current user data, the campaign
        // guid and the type, sends it, and then removes the item from the cached inbox.
        log("PulsateDataManager - archiveInboxItem(campaign_guid == $campaign_guid, type == $type)")

        // Single.zip subscribes to both sources and waits for both; the first error from either
        // fails the archive before a request is built.
        val pulsateSettings = mPulsateRoomManager.getPulsateSettings()
        // rxSingle runs the suspending user lookup in a coroutine (Dispatchers.Default unless a
        // context is given) and emits its result as a Single.
        val currentUserSingle = rxSingle { mPulsateUserUseCases.getUserData() }
        // doOnNext runs once per response item, so the cached inbox is edited only after the
        // server answered; a failed request leaves the cache as it was.
        return Single.zip(pulsateSettings, currentUserSingle) { settings, currentUser ->
            PulsateArchiveBody(
                settings.guid,
                currentUser,
                campaign_guid,
                type
            )
        }.flatMapObservable { archiveBody ->
            mPulsateRequestManager.archiveInboxItem(archiveBody)
        }.doOnNext { dropFromStoredInbox(campaign_guid) }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /** The stored first page (the inbox shown offline) without the archived item. */
    private fun dropFromStoredInbox(guid: String) {
        // Reads the cached inbox, converts it to the domain model, removes matching items and
        // writes the result back. With guid "c1", an item whose guid is "c1" and a card whose
        // campaignGuid is "c1" are both removed, and everything else stays. The Disposable is not
        // kept, and errors go to the exception reporter.
        mPulsateRoomManager.inboxForCurrentUser.map { it.asDomainModel() }.subscribe({ feed ->
            val kept = feed.feedItems.filterNot { it.guid == guid || (it as? PulsateFeedItemCard)?.campaignGuid == guid }
            // Serialises through asDTOModel with the shared Gson, the same form feedForCurrentUser
            // writes for page 1, so later cache reads parse it the same way.
            mPulsateRoomManager.insertInbox(PulsateUtils.gson.toJson(feed.copy(feedItems = kept).asDTOModel()))
        }, { e -> PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e) })
    }

    /**
     * Get data for the current user.
     *
     * @param location - Location
     * @return Observable<PulsateGetData>
     */
    fun getData(location: Location): Observable<PulsateGetData> {
        // Sends the location as query parameters. Double.toString gives values such as "52.2297"
        // and "21.0122", and the alias comes from the current user data.
        log("PulsateDataManager - getData(location == $location)")

        val pulsateSettings = mPulsateRoomManager.getPulsateSettings()
        val currentUserSingle = rxSingle { mPulsateUserUseCases.getUserData() }
        // The query map carries exactly four keys; the settings guid and the user alias go as
        // strings alongside the coordinates.
        return Single.zip(pulsateSettings, currentUserSingle) { settings, currentUser ->
            mapOf(
                "guid" to settings.guid,
                "alias" to currentUser.alias,
                "latitude" to location.latitude.toString(),
                "longitude" to location.longitude.toString()
            )
        }.flatMapObservable { requestParams ->
            mPulsateRequestManager.getData(requestParams)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The feed for the current user.
     */
    val feedForCurrentUser: Observable<PulsateFeedState>
        get() {
            // Always requests page 1. Each read of this property builds a new chain, so reading it
            // twice and subscribing to both sends two requests.
            return getInbox(1)
                    .map { pulsateFeed ->
                        val gson = PulsateUtils.gson
                        // Every successful page-1 response overwrites the cached inbox JSON. That
                        // copy is used by the fallback below and edited by dropFromStoredInbox.
                        mPulsateRoomManager.insertInbox(gson.toJson(pulsateFeed.asDTOModel()))
                        // State for fresh data: page 1, a mutable copy of the fetched items, the
                        // flag false and NONE as network state.
                        PulsateFeedState(1,
                                pulsateFeed.feedItems.toMutableList(),
                                false,
                                PulsateNetworkState.NONE)
                    }.onErrorResumeNext { e ->
                        val networkState = handleInboxException(e)
                        // Compares the resource id chosen by handleInboxException, which matches
                        // only for HTTP 410. A timeout, for example, yields the generic inbox
                        // error and falls through to the cached inbox. If reading that cache also
                        // fails, the error reaches the subscriber.
                        if (networkState.message == R.string.pulsate_deleted_user_error) {
                            // For a deleted user, handleInboxException has already overwritten the
                            // stored inbox. An empty list with the flag set to true is emitted
                            // instead of reading the cache.
                            Observable.just(PulsateFeedState(
                                    1,
                                    ArrayList(),
                                    true,
                                    networkState))
                        } else {
                            // Fall back to the stored inbox of the current user.
                            mPulsateRoomManager.inboxForCurrentUser
                                    .map { inbox -> inbox.asDomainModel() }
                                    .map { pulsateFeed ->
                                        PulsateFeedState(1,
                                                pulsateFeed.feedItems.toMutableList(),
                                                false,
                                                networkState)
                                    }
                                    .toObservable()
                        }
                    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }

    /**
     * Get a specific item in the current user's feed inbox
     *
     * @param itemGuid - String
     * @param type - String
     * @return Observable<PulsateFeedItem>
     */
    fun getInboxItem(itemGuid: String, type: String): Observable<PulsateFeedItem> {
        // Fetches one inbox item by guid and type with the same settings-and-user zip as the other
        // requests.
        log("PulsateDataManager - getInboxItem(itemGuid == $itemGuid, type == $type)")

        // Fails fast without touching storage or the network. An empty guid or the literal "-1"
        // returns an error Observable, so getInboxItem("-1", type) errors as soon as it is
        // subscribed.
        if (itemGuid.isEmpty() || itemGuid == "-1") {
            return Observable.error(Throwable("getInboxItem failed - itemGuid missing"))
        }

        val pulsateSettings = mPulsateRoomManager.getPulsateSettings()
        val currentUserSingle = rxSingle { mPulsateUserUseCases.getUserData() }
        // The item guid and type are added to the common guid and alias query keys.
        return Single.zip(pulsateSettings, currentUserSingle) { settings, currentUser ->
            mapOf(
                "guid" to settings.guid,
                "alias" to currentUser.alias,
                "item_guid" to itemGuid,
                "type" to type
            )
        }.flatMapObservable { requestParams ->
            mPulsateRequestManager.getInboxItem(requestParams)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Get more items for the current user's feed
     *
     * @return Observable<PulsateFeedState>
     */
    fun getMoreFeedItems(page: Int): Observable<PulsateFeedState> {
        // Unlike feedForCurrentUser, this neither caches the page nor falls back to the cache; the
        // requested page number is echoed in every emitted state.
        log("PulsateDataManager - getMoreFeedItems(page == $page)")

        return getInbox(page)
            .map { pulsateFeed ->
                PulsateFeedState(page,
                        pulsateFeed.feedItems.toMutableList(),
                        false,
                        PulsateNetworkState.NONE)
            }.onErrorResumeNext { e ->
                val networkState = handleInboxException(e)
                // Every error becomes a normal emission, so subscribers never receive onError from
                // the inbox request. For example, page 3 failing with 410 emits (3, empty list,
                // false, deleted-user state), and the stored inbox has already been overwritten.
                Observable.just(PulsateFeedState(page,
                        ArrayList(),
                        false,
                        networkState))
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unread messages of the current user.
     */
    val unreadMessages: Observable<PulsateFeed>
        get() {
            // Getter that builds a new request chain on each read, sending only the guid and the
            // alias.
            val pulsateSettings = mPulsateRoomManager.getPulsateSettings()
            val currentUserSingle = rxSingle { mPulsateUserUseCases.getUserData() }
            return Single.zip(pulsateSettings, currentUserSingle) { settings, currentUser ->
                mapOf(
                    "guid" to settings.guid,
                    "alias" to currentUser.alias
                )
            }.flatMapObservable { requestParams ->
                mPulsateRequestManager.getUnreadMessages(requestParams)
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }

    /**
     * Get thread messages for a specific campaign.
     *
     * @param isTalk - Boolean - Talk / Alert view
     * @param campaignGuid - String
     * @return Observable<PulsateGetMessage>
     */
    fun getThreadMessages(isTalk: Boolean, campaignGuid: String): Observable<PulsateGetMessage> {
        // Boolean.toString puts "true" or "false" into is_talk, next to the campaign guid.
        log("PulsateDataManager - getThreadMessages(isTalk == $isTalk, campaignGuid == $campaignGuid)")

        val pulsateSettings = mPulsateRoomManager.getPulsateSettings()
        val currentUserSingle = rxSingle { mPulsateUserUseCases.getUserData() }
        return Single.zip(pulsateSettings, currentUserSingle) { settings, currentUser ->
            mapOf(
                "guid" to settings.guid,
                "alias" to currentUser.alias,
                "is_talk" to isTalk.toString(),
                "campaign_guid" to campaignGuid
            )
        }.flatMapObservable { requestParams ->
            mPulsateRequestManager.getThreadMessages(requestParams)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends the update data when a session ends.
     */
    fun endSessionUpdateData(): Observable<Any> {
        // Collects everything queued locally into one update body for the end-session request,
        // then clears the local queue according to the outcome.
        log("PulsateDataManager - endSessionUpdateData()")

        val pulsateSettings = mPulsateRoomManager.getPulsateSettings()
        val currentUserSingle = rxSingle { mPulsateUserUseCases.getUserData() }
        val getUserActions = rxSingle { mPulsateUserUseCases.getUserActions() }
        val getUserUpdates = rxSingle { mPulsateUserUseCases.getUserUpdates() }
        // Wrapped in rxSingle because getAllScreenRecords is a suspend function and the zip needs
        // a Single.
        val screenRecordsSingle = rxSingle { mPulsateRoomManager.getAllScreenRecords() }
        // An error from the location Single is replaced by a Location whose provider name is
        // "null", so a failing location lookup does not stop the request.
        val lastLocationSingle = PulsateProvider.getDI(mApplication).locationManager().lastLocation!!
                .onErrorReturnItem(Location("null"))
        // The FCM token Single has no error replacement, so a token failure fails the whole zip.
        val fcmTokenSingle = PulsateFirebaseMessagingService.getFcmToken()

        // Seven-source zip: an error from any source except the location fails the call. Success
        // yields one body carrying the user updates, actions and screen records as named
        // arguments.
        return Single.zip(pulsateSettings,
                currentUserSingle,
                getUserActions,
                getUserUpdates,
                screenRecordsSingle,
                fcmTokenSingle,
                lastLocationSingle) { settings, currentUser, userActions, userUpdates, screenRecords, fcmToken, location ->
                    PulsateUpdateDataBody(
                        mApplication,
                        settings.guid,
                        fcmToken,
                        currentUser,
                        location,
                        userUpdates = userUpdates,
                        userActions = userActions,
                        screenRecords = screenRecords
                    )
                }.flatMapObservable { updateDataBody ->
            mPulsateRequestManager.endSession(updateDataBody)
        }.doOnError { throwable ->
            if (throwable is HttpException && throwable.code() == 500) {
                // Only HTTP 500 clears the queued local data on failure. Other status codes and
                // network errors leave actions, updates and screen records stored.
                deleteAllUserData()
            }
        }.doOnNext {
            // Runs on every response item. deleteAllUserData removes the stored actions, updates
            // and screen records that were just read into the body, in a background coroutine.
            deleteAllUserData()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Send custom events to the server.
     *
     * @param customEvents - PulsateCustomEvents list
     * @return Observable<PulsateInAppNotification>
     */
    fun sendCustomEvents(customEvents: List<PulsateCustomEvent>): Observable<PulsateInAppNotification> {
        // The whole list goes in a single body; the response stream carries in-app notifications.
        log("PulsateDataManager - sendCustomEvents(customEvents == $customEvents)")

        // The same settings-and-user zip as the other requests; either source failing fails the
        // send.
        val pulsateSettings = mPulsateRoomManager.getPulsateSettings()
        val currentUserSingle = rxSingle { mPulsateUserUseCases.getUserData() }
        return Single.zip(pulsateSettings, currentUserSingle) { settings, currentUser ->
            PulsateSendCustomEventsBody(
                settings.guid,
                currentUser,
                customEvents
            )
        }.flatMapObservable { customEventsBody ->
            mPulsateRequestManager.sendCustomEvents(customEventsBody)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Send and receive data when a session starts.
     */
    fun startSessionGetData(): Observable<PulsateResource<PulsateStartAndGetData>> {
        // Builds the start-session body, sends it and pairs each response with the body that
        // produced it.
        log("PulsateDataManager - startSessionGetData()")

        val pulsateSettings = mPulsateRoomManager.getPulsateSettings()
        val currentUserSingle = rxSingle { mPulsateUserUseCases.getUserData() }
        val fcmTokenSingle = PulsateFirebaseMessagingService.getFcmToken()
        // Same location-error replacement as in the update calls; the FCM token again has none.
        val lastLocationSingle = PulsateProvider.getDI(mApplication).locationManager().lastLocation!!
                .onErrorReturnItem(Location("null"))

        // The body takes isInAppEnabled and the alias from the current user, plus the settings
        // guid, token and location. Each response is wrapped with its body and marked
        // PulsateResource.Success; errors are not wrapped and arrive as onError.
        return Single.zip(pulsateSettings,
                currentUserSingle,
                fcmTokenSingle,
                lastLocationSingle) { settings, currentUser, fcmToken, location ->
                    PulsateStartSessionBody(mApplication,
                            currentUser.isInAppEnabled,
                            settings.guid,
                            currentUser.alias,
                            fcmToken,
                            location)
                }.flatMapObservable { startAndGetDataBody ->
            mPulsateRequestManager.startSession(startAndGetDataBody)
                    .map { getData -> PulsateStartAndGetData(startAndGetDataBody, getData) }
                    .map<PulsateResource<PulsateStartAndGetData>> { PulsateResource.Success(it) }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Send generic update data.
     */
    fun updateUser(): Observable<Any> {
        // Builds the same seven-source body as endSessionUpdateData and applies the same clearing
        // rules; only the request-manager endpoint differs.
        log("PulsateDataManager - updateUser()")

        val pulsateSettings = mPulsateRoomManager.getPulsateSettings()
        val currentUserSingle = rxSingle { mPulsateUserUseCases.getUserData() }
        val userActionsSingle = rxSingle { mPulsateUserUseCases.getUserActions() }
        val userUpdatesSingle = rxSingle { mPulsateUserUseCases.getUserUpdates() }
        val screenRecordsSingle = rxSingle { mPulsateRoomManager.getAllScreenRecords() }
        val fcmTokenSingle = PulsateFirebaseMessagingService.getFcmToken()
        val lastLocationSingle = PulsateProvider.getDI(mApplication).locationManager().lastLocation!!
                .onErrorReturnItem(Location("null"))

        // Any source error except the location fails the update before any request is sent.
        return Single.zip(pulsateSettings,
            currentUserSingle,
            userActionsSingle,
            userUpdatesSingle,
            screenRecordsSingle,
            fcmTokenSingle,
            lastLocationSingle) { settings, currentUser, userActions, userUpdates, screenRecords, fcmToken, location ->
                PulsateUpdateDataBody(
                    mApplication,
                    settings.guid,
                    fcmToken,
                    currentUser,
                    location,
                    userUpdates = userUpdates,
                    userActions = userActions,
                    screenRecords = screenRecords
                )
            }.flatMapObservable { updateDataBody ->
            mPulsateRequestManager.updateUser(updateDataBody)
        }.doOnError { throwable ->
            if (throwable is HttpException && throwable.code() == 500) {
                // As in endSessionUpdateData, only HTTP 500 clears the local queue on failure.
                deleteAllUserData()
            }
        }.doOnNext {
            // Every successful response clears the stored actions, updates and screen records in
            // the background.
            deleteAllUserData()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Send generic update data - Kotlin version
     */
    suspend fun updateUserKotlin() {
        // Coroutine version of updateUser: each source is awaited in turn instead of zipped, and
        // any failure is thrown to the caller as an exception.
        log("PulsateDataManager - updateUserKotlin()")

        // await subscribes to the Single and suspends until it succeeds, or throws its error.
        val pulsateSettings = mPulsateRoomManager.getPulsateSettings().subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).await()
        val currentUser = mPulsateUserUseCases.getUserData()
        val userUpdates = mPulsateUserUseCases.getUserUpdates()
        val untrackableEvents = mPulsateUserUseCases.getUserActions()
        val screenRecords = mPulsateRoomManager.getAllScreenRecords()
        val fcmToken = PulsateFirebaseMessagingService.getFcmToken().subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).await()
        // There is no onErrorReturnItem here, so a location error is thrown from await and aborts
        // the update before the body is built.
        val location = PulsateProvider.getDI(mApplication).locationManager().lastLocation!!.await()

        // Same constructor arguments as the Rx update body, with the user actions passed from the
        // local untrackableEvents.
        val plr = PulsateUpdateDataBody(
            mApplication,
            pulsateSettings.guid,
            fcmToken,
            currentUser,
            location,
            userUpdates = userUpdates,
            userActions = untrackableEvents,
            screenRecords = screenRecords)

        // The result is not returned; the function completes when this suspending call does, and
        // its exceptions propagate.
        mPulsateRequestManager.updateUserKotlin(plr)
    }

    /**
     * Logout the user
     *
     * @return Observable<Any>
     */
    fun logoutCurrentUser(): Observable<Any> {
        // Sends only the settings guid and the user alias; this method itself clears no local
        // data.
        log("PulsateDataManager - logoutCurrentUser()")

        val pulsateSettings = mPulsateRoomManager.getPulsateSettings()
        val currentUserSingle = rxSingle { mPulsateUserUseCases.getUserData() }
        return Single.zip(pulsateSettings, currentUserSingle) { settings, currentUser ->
            PulsateLogoutBody(
                settings.guid,
                currentUser.alias
            )
        }.flatMapObservable { logoutBody ->
            mPulsateRequestManager.logoutCurrentUser(logoutBody)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Send message to the server
     *
     * @param isTalk - Boolean
     * @param campaignGuid - String
     * @param content - String
     * @return Observable<PulsateMessage>
     */
    fun sendMessage(isTalk: Boolean, campaignGuid: String, content: String): Observable<PulsateMessage> {
        // The message content is interpolated into the debug log along with the other arguments.
        log("PulsateDataManager - sendMessage(isTalk == $isTalk, campaignGuid == $campaignGuid, content == $content)")

        val pulsateSettings = mPulsateRoomManager.getPulsateSettings()
        val currentUserSingle = rxSingle { mPulsateUserUseCases.getUserData() }
        // The body carries the full current user data, the talk flag, the campaign guid and the
        // content.
        return Single.zip(pulsateSettings, currentUserSingle) { settings, currentUser ->
            PulsateSendMessageBody(
                settings.guid,
                currentUser,
                isTalk,
                campaignGuid,
                content
            )
        }.flatMapObservable { sendMessageBody ->
            mPulsateRequestManager.sendMessage(sendMessageBody)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Send new thread to the server
     *
     * @param category - String
     * @param subject - String
     * @param message - String
     * @return Observable<PulsateCreateThread>
     */
    fun sendNewThread(category: String, subject: String, message: String): Observable<PulsateCreateThread> {
        // Category, subject and message are logged and then placed unchanged into the new-thread
        // body.
        log("PulsateDataManager - sendNewThread(category == $category, subject == $subject, message == $message)")

        val pulsateSettings = mPulsateRoomManager.getPulsateSettings()
        val currentUserSingle = rxSingle { mPulsateUserUseCases.getUserData() }
        return Single.zip(pulsateSettings, currentUserSingle) { settings, currentUser ->
            PulsateCreateNewThreadBody(
                settings.guid,
                currentUser,
                category,
                subject,
                message
            )
        }.flatMapObservable { createNewThreadBody ->
            mPulsateRequestManager.sendNewThread(createNewThreadBody)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Send beacon event to the server
     *
     * @param pulsateBeaconLogDBO - PulsateBeaconLogDBO
     * @param beacon - Beacon
     * @param event - String
     * @return Observable<Any>
     */
    fun sendBeaconEvent(pulsateBeaconLogDBO: PulsateBeaconLogDBO, beacon: Beacon, event: String): Observable<Any> {
        // Sends one beacon event with the current location, logging the outcome of each input
        // source separately for debugging.
        log("PulsateDataManager - sendBeaconEvent(pulsateBeaconLogDBO == $pulsateBeaconLogDBO, "
                + "beacon == $beacon, event == $event)")

        // doOnError only logs; a settings error still propagates and fails the zip.
        val settingsSingle = mPulsateRoomManager.getPulsateSettings()
            .doOnError { throwable ->
                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_DATA_MANAGER, PulsateLogTag.PULSATE_DATA_MANAGER,
                        "PulsateDataManager - sendBeaconEvent settings error == $throwable")
            }
            .doOnSuccess {
                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_DATA_MANAGER, PulsateLogTag.PULSATE_DATA_MANAGER,
                        "PulsateDataManager - sendBeaconEvent settings loaded")
            }
        // Same for the user lookup: it is logged on failure and on success, and a failure still
        // fails the call.
        val currentUserSingle = rxSingle { mPulsateUserUseCases.getUserData() }
            .doOnError { throwable ->
                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_DATA_MANAGER, PulsateLogTag.PULSATE_DATA_MANAGER,
                        "PulsateDataManager - sendBeaconEvent current user error == $throwable")
            }
            .doOnSuccess {
                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_DATA_MANAGER, PulsateLogTag.PULSATE_DATA_MANAGER,
                        "PulsateDataManager - sendBeaconEvent current user loaded")
            }
        // Only the location source is made non-failing: after logging, its error is replaced by a
        // Location with provider name "null".
        val getLastLocationSingle = PulsateProvider.getDI(mApplication).locationManager().lastLocation!!
            .doOnError { throwable ->
                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_DATA_MANAGER, PulsateLogTag.PULSATE_DATA_MANAGER,
                        "PulsateDataManager - sendBeaconEvent last location error == $throwable")
            }
            .doOnSuccess {
                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_DATA_MANAGER, PulsateLogTag.PULSATE_DATA_MANAGER,
                        "PulsateDataManager - sendBeaconEvent last location loaded")
            }
            .onErrorReturnItem(Location("null"))

        // Sending is delegated to a BeaconEventRequestLogger built from the log row and this
        // manager, then invoked with the body.
        return Single.zip(settingsSingle, currentUserSingle, getLastLocationSingle) { settings, currentUser, location ->
                PulsateSendBeaconEventsBody(
                    settings.guid,
                    currentUser,
                    beacon,
                    event,
                    location
                )
            }.flatMapObservable { body ->
                BeaconEventRequestLogger(pulsateBeaconLogDBO, this)(body)
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Send geofence event to the server
     *
     * @param pulsateGeofenceLogDBO - PulsateGeofenceLogDBO
     * @param geofenceGuid - String
     * @param event - Int
     * @param triggeringLat - Double
     * @param triggeringLng - Double
     * @return Observable<Any>
     */
    fun sendGeofenceEvent(pulsateGeofenceLogDBO: PulsateGeofenceLogDBO, geofenceGuid: String, event: Int, triggeringLat: Double, triggeringLng: Double): Observable<Any> {
        // Unlike sendBeaconEvent, no location lookup is made; the triggering latitude and
        // longitude come from the caller.
        log("PulsateDataManager - sendGeofenceEvent(pulsateGeofenceLogDBO == $pulsateGeofenceLogDBO, "
                + "geofenceGuid == $geofenceGuid, event == ${event}triggeringLat == $triggeringLat, triggeringLng == $triggeringLng)")

        val pulsateSettings = mPulsateRoomManager.getPulsateSettings()
        val currentUserSingle = rxSingle { mPulsateUserUseCases.getUserData() }
        // Sending is delegated to a SendGeofenceEventRequest built from the log row and this
        // manager, then invoked with the body.
        return Single.zip(pulsateSettings, currentUserSingle) { settings, currentUser ->
            PulsateSendGeofenceEventsBody(
                settings.guid,
                currentUser,
                geofenceGuid,
                event,
                triggeringLat,
                triggeringLng
            )
        }.flatMapObservable { body ->
            SendGeofenceEventRequest(pulsateGeofenceLogDBO, this)(body)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Set location settings
     *
     * @param enabled - Boolean
     * @return Observable<Any>
     */
    fun setLocationSettings(enabled: Boolean): Observable<Any> {
        // The enabled flag is forwarded unchanged in the location-tracking body with the guid and
        // current user data.
        log("PulsateDataManager - setLocationSettings(enabled == $enabled)")

        val pulsateSettings = mPulsateRoomManager.getPulsateSettings()
        val currentUserSingle = rxSingle { mPulsateUserUseCases.getUserData() }
        return Single.zip(pulsateSettings, currentUserSingle) { settings, currentUser ->
            PulsateSetLocationTrackingBody(
                settings.guid,
                currentUser,
                enabled
            )
        }.flatMapObservable { setLocationTrackingBody ->
            mPulsateRequestManager.setLocationSettings(setLocationTrackingBody)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Set push settings
     *
     * @param optOut - Boolean
     * @return Observable<Any>
     */
    fun setPushPreferences(optOut: Boolean): Observable<Any> {
        // The optOut flag is forwarded unchanged in the push-preferences body.
        log("PulsateDataManager - setPushPreferences(optOut == $optOut)")

        val pulsateSettings = mPulsateRoomManager.getPulsateSettings()
        val currentUserSingle = rxSingle { mPulsateUserUseCases.getUserData() }
        return Single.zip(pulsateSettings, currentUserSingle) { settings, currentUser ->
            PulsateSetPushPreferencesBody(
                settings.guid,
                currentUser,
                optOut
            )
        }.flatMapObservable { setPushPreferencesBody ->
            mPulsateRequestManager.setPushPreferences(setPushPreferencesBody)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Set privacy settings
     *
     * @param type - String
     * @return Observable<Any>
     */
    fun setPrivacy(type: String): Observable<Any> {
        // The privacy type string is placed in the body without validation here.
        log("PulsateDataManager - setPrivacy(type == $type)")

        val pulsateSettings = mPulsateRoomManager.getPulsateSettings()
        val currentUserSingle = rxSingle { mPulsateUserUseCases.getUserData() }
        return Single.zip(pulsateSettings, currentUserSingle) { settings, currentUser ->
            PulsateSetPrivacyBody(
                settings.guid,
                currentUser,
                type
            )
        }.flatMapObservable { setPrivacyBody ->
            mPulsateRequestManager.setPrivacy(setPrivacyBody)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Shared by feedForCurrentUser and getMoreFeedItems. The page is sent as its decimal string,
     * so 2 becomes "2". Because this chain already ends with observeOn on the main thread, the
     * callers' map and onErrorResumeNext steps, including the cache writes, run on the main
     * thread.
     */
    private fun getInbox(page: Int): Observable<PulsateFeed> {
        log("PulsateDataManager - getInbox(page == $page)")

        val pulsateSettings = mPulsateRoomManager.getPulsateSettings()
        val currentUserSingle = rxSingle { mPulsateUserUseCases.getUserData() }
        // Each call reads the settings and user data anew, so a user change between pages is
        // reflected in the next request.
        return Single.zip(pulsateSettings, currentUserSingle) { settings, currentUser ->
            mapOf(
                "guid" to settings.guid,
                "alias" to currentUser.alias,
                "page" to page.toString()
            )
        }.flatMapObservable { requestParams ->
            mPulsateRequestManager.getInbox(requestParams)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

}

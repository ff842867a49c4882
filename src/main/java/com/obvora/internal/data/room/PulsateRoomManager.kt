/*
 * Acts as one entry point for local storage, passing each call to the matching repository or, for
 * compaction, straight to the database. Most methods forward their arguments unchanged and return
 * whatever the repository returns: an Rx Single or Completable, nothing, or a suspending result.
 * The inbox methods differ because they first look up the active user's alias through a suspending
 * use case wrapped in rxSingle, then pass that alias to the inbox repository, so inbox rows are
 * read and written per user. Apart from the inbox property, nothing here picks threads, so callers
 * own scheduling and subscription.
 */
package com.obvora.internal.data.room

import android.location.Location
import kotlinx.coroutines.rx3.rxSingle
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.model.location.PulsateBeacon
import com.obvora.internal.data.model.location.PulsateGeofence
import com.obvora.internal.data.room.beacon.PulsateBeaconRepo
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO
import com.obvora.internal.data.room.geofence.PulsateGeofenceRepo
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO
import com.obvora.internal.data.room.inbox.PulsateInboxRepo
import com.obvora.internal.data.room.location.PulsateLocationRepo
import com.obvora.internal.data.room.location.models.PulsateLastLocationDBO
import com.obvora.internal.data.room.location.models.PulsateLocationHistoryDBO
import com.obvora.internal.data.room.logs.PulsateLogsRepo
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import com.obvora.internal.data.room.logs.models.PulsateLogDBO
import com.obvora.internal.data.room.settings.PulsateSettingsRepo
import com.obvora.internal.data.room.settings.models.PulsateFeatureFlagsDBO
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.PulsateUserRepo
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO
import com.obvora.internal.features.analytics.data.room.PulsateAnalyticsRepo
import com.obvora.internal.features.analytics.data.room.models.PulsateScreenRecordDBO
import com.obvora.internal.features.feed.feed.data.room.models.PulsateInboxDBO
import com.obvora.internal.features.feed.feed.data.room.models.PulsateMessagesDBO
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.altbeacon.beacon.Beacon

/**
 * Holds no state besides the injected collaborators. Each method delegates to exactly one of them,
 * so behaviour on empty, null or duplicate input is decided by the repository called.
 */
class PulsateRoomManager(
    private val mPulsateAppDatabase: PulsateAppDatabase,
    private val mPulsateBeaconRepo: PulsateBeaconRepo,
    private val mPulsateGeofenceRepo: PulsateGeofenceRepo,
    private val mPulsateLocationRepo: PulsateLocationRepo,
    private val mPulsateInboxRepo: PulsateInboxRepo,
    private val mPulsateSettingsRepo: PulsateSettingsRepo,
    private val mPulsateUserRepo: PulsateUserRepo,
    private val mPulsateUserUseCases: PulsateUserUseCases,
    private val mPulsateAnalyticsRepo: PulsateAnalyticsRepo,
    private val mPulsateLogsRepo: PulsateLogsRepo
) {

    /***
     *  MARK: Beacons
     **/

    fun insertBeacons(beacons: List<PulsateBeacon>): Completable {
        // The repository's Completable is returned as is, with no scheduler applied here.
        return mPulsateBeaconRepo.insertBeacons(beacons)
    }

    fun getBeaconList(): Single<List<PulsateBeaconDBO>> {
        // The rows come back as database objects, not the PulsateBeacon models that insertBeacons
        // takes.
        return mPulsateBeaconRepo.getBeaconList()
    }

    fun isValidBeacon(id1: String, id2: String, id3: String): Single<Boolean> {
        // The three identifiers go through unchanged, in the same order as given.
        return mPulsateBeaconRepo.isValidBeacon(id1, id2, id3)
    }

    fun insertActiveBeacon(beacon: Beacon, event: String) {
        // Returns nothing, so this layer gives the caller no completion or error signal for the
        // write.
        mPulsateBeaconRepo.insertActiveBeacon(beacon, event)
    }

    fun isActiveBeacon(
        pulsateBeaconLogDBO: PulsateBeaconLogDBO,
        id1: String,
        id2: String,
        id3: String,
        event: String
    ): Single<Boolean> {
        // The log record is forwarded together with the identifiers and event, and the repository
        // decides how they combine into the Boolean.
        return mPulsateBeaconRepo.isActiveBeacon(pulsateBeaconLogDBO, id1, id2, id3, event)
    }

    /***
     *  MARK: Geofences
     **/

    fun insertGeofences(geofences: List<PulsateGeofence>): Completable {
        // Mirrors insertBeacons: list models go in, a Completable comes back, and no scheduler is
        // set here.
        return mPulsateGeofenceRepo.insertGeofences(geofences)
    }

    fun getGeofenceList(): Single<List<PulsateGeofenceDBO>> {
        return mPulsateGeofenceRepo.getGeofenceList()
    }

    fun getGeofenceWithGuid(geofenceGuid: String): Single<PulsateGeofenceDBO> {
        return mPulsateGeofenceRepo.getGeofenceWithGuid(geofenceGuid)
    }

    fun insertActiveGeofence(guid: String, transition: Int) {
        // The transition code is passed as a raw Int and is not checked here.
        mPulsateGeofenceRepo.insertActiveGeofence(guid, transition)
    }

    fun isActiveGeofence(
        pulsateGeofenceLogDBO: PulsateGeofenceLogDBO,
        guid: String,
        transition: Int
    ): Single<Boolean> {
        return mPulsateGeofenceRepo.isActiveGeofence(pulsateGeofenceLogDBO, guid, transition)
    }

    /***
     *  MARK: Location
     **/

    fun insertLastLocation(location: Location) {
        // The Location is handed over whole, and the repository chooses which of its fields to
        // keep.
        mPulsateLocationRepo.insertLastLocation(location)
    }

    fun getLastLocation(): Single<PulsateLastLocationDBO> {
        return mPulsateLocationRepo.getLastLocation()
    }

    fun insertLocationHistory(location: Location) {
        mPulsateLocationRepo.insertLocationHistory(location)
    }

    fun getLocationHistory(): Single<List<PulsateLocationHistoryDBO>> {
        return mPulsateLocationRepo.getLocationHistory()
    }

    /**
     * Suspends, so it can only be called from a coroutine. Unlike the location reads and writes
     * above, it is not an Rx type.
     */
    suspend fun deleteLocationHistory() {
        mPulsateLocationRepo.deleteLocationHistory()
    }

    /***
     *  MARK: User Events
     **/

    suspend fun deleteAllScreenRecords() {
        // Returns the repository's Unit result, which keeps the suspend signature the same as the
        // repository's.
        return mPulsateAnalyticsRepo.deleteAllScreenRecords()
    }

    suspend fun getAllScreenRecords(): List<PulsateScreenRecordDBO> {
        return mPulsateAnalyticsRepo.getAllScreenRecords()
    }



    /***
     *  MARK: Inbox
     **/

    fun getMessages(guid: String): Single<PulsateMessagesDBO> {
        // rxSingle runs the suspending alias lookup only when the Single is subscribed, on the
        // default dispatcher because no context is given. If the lookup fails, the error goes
        // downstream and flatMap never runs. For example, alias "a1" and guid "g" lead to
        // getMessages("g", "a1").
        return rxSingle { mPulsateUserUseCases.getActiveUserAlias.invoke() }
            .flatMap { pulsateCurrentUserDBO ->
                return@flatMap mPulsateInboxRepo.getMessages(guid, pulsateCurrentUserDBO.alias)
            }
    }

    fun insertInbox(inbox: String) {
        // Subscribes at once and returns straight away. The insert happens later in onSuccess, so
        // the caller cannot wait for it or see whether it worked.
        rxSingle { mPulsateUserUseCases.getActiveUserAlias.invoke() }
            .subscribe(object : SingleObserver<PulsateCurrentUserDBO> {
                override fun onSuccess(pulsateCurrentUserDBO: PulsateCurrentUserDBO) {
                    mPulsateInboxRepo.insertInbox(pulsateCurrentUserDBO.alias, inbox)
                }

                // The Disposable is not kept, so this subscription cannot be cancelled from here.
                override fun onSubscribe(d: Disposable) {}
                // A failed alias lookup is reported to the crash reporter from the DI provider and
                // is not rethrown. In that case the inbox is silently not stored.
                override fun onError(e: Throwable) {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                }
            })
    }

    fun insertMessages(guid: String, messages: String) {
        // Works like insertInbox, but also passes the message guid so the stored messages are
        // keyed by both guid and the user's alias.
        rxSingle { mPulsateUserUseCases.getActiveUserAlias.invoke() }
            .subscribe(object : SingleObserver<PulsateCurrentUserDBO> {
                override fun onSuccess(pulsateCurrentUserDBO: PulsateCurrentUserDBO) {
                    mPulsateInboxRepo.insertMessages(guid, pulsateCurrentUserDBO.alias, messages)
                }

                override fun onSubscribe(d: Disposable) {}
                override fun onError(e: Throwable) {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                }
            })
    }

    /**
     * The getter builds a new chain on every access, so each read looks up the alias again.
     * Subscription is moved to the io scheduler and the result is delivered on the Android main
     * thread, unlike the other members, which leave threading to the caller.
     */
    val inboxForCurrentUser: Single<PulsateInboxDBO>
        get() = rxSingle { mPulsateUserUseCases.getActiveUserAlias.invoke() }
            .flatMap { pulsateCurrentUserDBO ->
                return@flatMap mPulsateInboxRepo.getInboxForCurrentUser(pulsateCurrentUserDBO.alias)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /***
     *  MARK: Settings
     **/

    fun getAllPulsateLogsForTag(tag: String): Single<List<PulsateLogDBO>> {
        // Reads activity logs filtered by tag through the logs repository, even though it is
        // grouped under settings.
        return mPulsateLogsRepo.getAllPulsateLogsForTag(tag)
    }

    suspend fun insertFeatureFlags(pulsateFeatureFlagsDBO: PulsateFeatureFlagsDBO?) {
        // A null value is passed through, and the repository decides what storing null means.
        mPulsateSettingsRepo.insertFeatureFlags(pulsateFeatureFlagsDBO)
    }

    suspend fun getPulsateFeatureFlags(): PulsateFeatureFlagsDBO {
        return mPulsateSettingsRepo.getPulsateFeatureFlags()
    }

    /**
     * Returned as a Single, while the feature flags above are read through suspension.
     */
    fun getPulsateSettings(): Single<PulsateSettingsDBO> {
        return mPulsateSettingsRepo.getPulsateSettings()
    }

    /***
     *  MARK: Beacon Logs
     **/

    fun insertPulsateBeaconLog(pulsateBeaconLogDBO: PulsateBeaconLogDBO) {
        mPulsateLogsRepo.insertPulsateBeaconLog(pulsateBeaconLogDBO)
    }

    fun getPulsateBeaconLog(logUuid: String): Single<PulsateBeaconLogDBO> {
        // Looks up one beacon log by its uuid. What happens when no row matches depends on the
        // repository's Single.
        return mPulsateLogsRepo.getPulsateBeaconLog(logUuid)
    }

    fun getPulsateBeaconLogWithStatus(status: String): Single<List<PulsateBeaconLogDBO>> {
        return mPulsateLogsRepo.getPulsateBeaconLogWithStatus(status)
    }

    fun getPulsateBeaconLogsWithSearch(search: String): Single<List<PulsateBeaconLogDBO>> {
        // The search text is forwarded raw, and any matching rules live in the repository.
        return mPulsateLogsRepo.getPulsateBeaconLogsWithSearch(search)
    }

    fun getAllPulsateBeaconLogs(): Single<List<PulsateBeaconLogDBO>> {
        return mPulsateLogsRepo.getAllPulsateBeaconLogs()
    }

    fun deletePulsateBeaconLogs() {
        // Clears beacon logs only. Geofence and activity logs have their own delete calls.
        mPulsateLogsRepo.deletePulsateBeaconLogs()
    }

    /***
     *  MARK: Geofence Logs
     **/

    fun insertPulsateGeofenceLog(pulsateGeofenceLogDBO: PulsateGeofenceLogDBO) {
        mPulsateLogsRepo.insertPulsateGeofenceLog(pulsateGeofenceLogDBO)
    }

    fun getPulsateGeofenceLog(logUuid: String): Single<PulsateGeofenceLogDBO> {
        // Works like getPulsateBeaconLog, but for geofence logs.
        return mPulsateLogsRepo.getPulsateGeofenceLog(logUuid)
    }

    fun getPulsateGeofenceLogWithStatus(status: String): Single<List<PulsateGeofenceLogDBO>> {
        return mPulsateLogsRepo.getPulsateGeofenceLogWithStatus(status)
    }

    fun getPulsateGeofenceLogsWithSearch(search: String): Single<List<PulsateGeofenceLogDBO>> {
        return mPulsateLogsRepo.getPulsateGeofenceLogsWithSearch(search)
    }

    fun getAllPulsateGeofenceLogs(): Single<List<PulsateGeofenceLogDBO>> {
        return mPulsateLogsRepo.getAllPulsateGeofenceLogs()
    }

    fun deletePulsateGeofenceLogs() {
        // Clears geofence logs only.
        mPulsateLogsRepo.deletePulsateGeofenceLogs()
    }

    /***
     *  MARK: Activity Logs
     **/

    fun insertPulsateLog(tag: String, message: String) {
        // Not suspending, unlike insertPulsateJobLog below, so it can be called outside a
        // coroutine.
        mPulsateLogsRepo.insertPulsateLog(tag, message)
    }

    fun deletePulsateLogs() {
        mPulsateLogsRepo.deletePulsateLogs()
    }

    suspend fun insertPulsateJobLog(tag: String?, message: String?) {
        // Tag and message may both be null, and they are forwarded without checks.
        mPulsateLogsRepo.insertPulsateJobLog(tag, message)
    }

    suspend fun deletePulsateJobLogs() {
        mPulsateLogsRepo.deletePulsateJobLogs()
    }

    /***
     *  MARK: New Relic
     **/

    suspend fun deleteAllNewRelic() {
        // Suspends, and the clearing is done by the logs repository.
        mPulsateLogsRepo.deleteAllNewRelic()
    }

    /***
     *  MARK: Blacklist
     **/

    fun insertBlacklist(apiAccessToken: String) {
        // The API access token itself is the key for the blacklist entry.
        mPulsateSettingsRepo.insertBlacklist(apiAccessToken)
    }

    fun isAccessTokenBlacklisted(apiAccessToken: String): Boolean {
        // Returns a plain Boolean rather than a Single, so the lookup finishes on the calling
        // thread before this returns.
        return mPulsateSettingsRepo.isAccessTokenBlacklisted(apiAccessToken)
    }

    fun deleteBlacklist(apiAccessToken: String) {
        mPulsateSettingsRepo.deleteBlacklist(apiAccessToken)
    }

    /***
     *  MARK: Database
     **/

    fun vacuum() {
        // VACUUM is sent through query with no bind arguments. moveToFirst steps the cursor so the
        // statement actually runs, and use closes the cursor even if that step throws.
        mPulsateAppDatabase.query("VACUUM", null).use { it.moveToFirst() }
    }
}

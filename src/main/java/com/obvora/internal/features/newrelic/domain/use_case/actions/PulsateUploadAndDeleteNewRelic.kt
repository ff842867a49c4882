/*
 * Collects stored crash and ANR records into upload requests, sends each one through the repo, and
 * deletes the local copy of every record whose upload succeeded. invoke reads the settings, access
 * token and current user once, builds a list with createLog, and passes that list to
 * uploadAndDelete. The other builders group SDK tag, beacon and geofence logs into one message per
 * group, each starting with a shared base-state text. A request's messageType decides what
 * uploadAndDelete deletes, so the builders and the delete step have to use the same type strings.
 */
package com.obvora.internal.features.newrelic.domain.use_case.actions

import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.newrelic.data.PulsateNewRelicRepo
import com.obvora.internal.features.newrelic.data.network.models.PulsateNewRelicRequest
import com.obvora.internal.util.PulsateUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.rx3.await

/**
 * The repo supplies the settings, the user and the stored records, and it does the upload and the
 * record deletes. The SDK's own log tables are reached through the DI container's data manager.
 */
internal class PulsateUploadAndDeleteNewRelic(
    private val repo: PulsateNewRelicRepo
) {

    /**
     * Asks the manager to log its state and waits five seconds before reading the base state,
     * which then prefixes every grouped message. Requests are appended in a fixed order: tag logs,
     * all beacon logs, failed beacon logs, all geofence logs, then failed geofence logs.
     */
    private suspend fun addPulsateLogsToList(
        settings: PulsateSettingsDBO,
        accessToken: String,
        currentUser: PulsateCurrentUserDBO,
        logList: MutableList<PulsateNewRelicRequest>
    ) {
        val pulsateManager = PulsateProvider.getDI().dataManager()
        PulsateProvider.getDI().pulsateManager().logPulsateState()
        delay(5_000)
        val basicStateLogs = PulsateDebugLogger.createBaseState().await()
        createTagLogs(basicStateLogs,settings, accessToken, currentUser, logList)

        val beaconLogsAll = pulsateManager.getAllPulsateBeaconLogs().await()
        createBeaconLogs("BEACON_ALL_EVENTS",basicStateLogs,beaconLogsAll, settings, accessToken, currentUser, logList)

        val beaconLogsError = pulsateManager.getPulsateBeaconLogWithStatus("BEACON EVENT FAIL").await()
        createBeaconLogs("BEACON_ERROR_EVENTS",basicStateLogs,beaconLogsError, settings, accessToken, currentUser, logList)

        val geofenceLogsAll = pulsateManager.getAllPulsateGeofenceLogs().await()
        createGeofenceLogs("GEOFENCE_ALL_EVENTS",basicStateLogs,geofenceLogsAll, settings, accessToken, currentUser, logList)

        val geofenceLogsError = pulsateManager.getPulsateGeofenceLogWithStatus("GEOFENCE EVENT FAIL").await()
        createGeofenceLogs("GEOFENCE_ERROR_EVENTS",basicStateLogs,geofenceLogsError, settings, accessToken, currentUser, logList)
    }


    /**
     * Turns the whole list into a single request: the base state followed by each log's toString,
     * with a dashed separator after each one. For example, two logs give base, log1, separator,
     * log2, separator. An empty list adds nothing. The uid is -1 and the type is "beacon", so a
     * successful upload clears every stored beacon log. The tag goes into the apiKey field.
     */
    private fun createBeaconLogs(tag : String, basicStateLogs : String, beaconLogs : List<PulsateBeaconLogDBO>, settings: PulsateSettingsDBO,
                                 accessToken : String, currentUser : PulsateCurrentUserDBO, logList : MutableList<PulsateNewRelicRequest>
    ) {
        if (beaconLogs.isEmpty())
            return
        val completeLog =  StringBuilder()
        completeLog.append(basicStateLogs)
        for(logDBO in beaconLogs) {
            completeLog.append(logDBO.toString())
            completeLog.append("\n\n--------------------------------------------------------------\n\n")
        }
        val completeLogStr = completeLog.toString()
        if (completeLogStr.isNotBlank()) {
            logList.add(  PulsateNewRelicRequest(
                uid = -1,
                pulsateAppId = settings.appId,
                pulsateApiKey = settings.apiKey,
                pulsateApiAccessToken = accessToken,
                pulsateUserId = currentUser.alias,
                appMessage = completeLogStr,
                messageType = "beacon",
                apiKey = tag ))
        }
    }

    /**
     * Works the same way as createBeaconLogs, but uses type "geofence", so a successful upload
     * clears every stored geofence log.
     */
    private fun createGeofenceLogs(tag : String, basicStateLogs : String, geofenceLogs : List<PulsateGeofenceLogDBO>, settings: PulsateSettingsDBO,
                                   accessToken : String, currentUser : PulsateCurrentUserDBO, logList : MutableList<PulsateNewRelicRequest>
    ) {
        if (geofenceLogs.isEmpty())
            return
        val completeLog =  StringBuilder()
        completeLog.append(basicStateLogs)
        for(logDBO in geofenceLogs) {
            completeLog.append(logDBO.toString())
            completeLog.append("\n\n--------------------------------------------------------------\n\n")
        }
        val completeLogStr = completeLog.toString()
        if (completeLogStr.isNotBlank()) {
            logList.add(  PulsateNewRelicRequest(
                uid = -1,
                pulsateAppId = settings.appId,
                pulsateApiKey = settings.apiKey,
                pulsateApiAccessToken = accessToken,
                pulsateUserId = currentUser.alias,
                appMessage = completeLogStr,
                messageType = "geofence",
                apiKey = tag ))
        }
    }

    /**
     * Reads every stored record of the given type. When merging, all records are joined into one
     * request with uid -1, each as its date and log framed by dashed lines. That request is added
     * only if the text is not blank, so zero records add nothing. Without merging, each record
     * becomes its own request carrying its own uid, so it can be deleted on its own after upload.
     */
    private suspend fun createLog(settings: PulsateSettingsDBO, accessToken: String,
                                  currentUser: PulsateCurrentUserDBO, logList: MutableList<PulsateNewRelicRequest>,
                                  tag: String, mergeLogs: Boolean) {
        val allCrashLogs = repo.getAllNewRelicWithType(tag)
        val crashLogs = StringBuilder()
        if (mergeLogs) {
            for (logDBO in allCrashLogs) {
                crashLogs.append("\n")
                crashLogs.append("\n --------------------------------------- \n")
                crashLogs.append(logDBO.date)
                crashLogs.append("\n")
                crashLogs.append(logDBO.newRelicLog)
                crashLogs.append("\n --------------------------------------- \n")
                crashLogs.append("\n")
            }
            val logsMessage = crashLogs.toString()
            if (logsMessage.isNotBlank()) {
                logList.add(
                    PulsateNewRelicRequest(uid = -1,
                        pulsateAppId = settings.appId,
                        pulsateApiKey = settings.apiKey,
                        pulsateApiAccessToken = accessToken,
                        pulsateUserId = currentUser.alias,
                        appMessage = logsMessage,
                        messageType = tag,
                        apiKey = tag))
            }
        } else {
            for (logDBO in allCrashLogs) {
                logList.add(
                    PulsateNewRelicRequest(uid = logDBO.uid?.toLong() ?: 0,
                        pulsateAppId = settings.appId,
                        pulsateApiKey = settings.apiKey,
                        pulsateApiAccessToken = accessToken,
                        pulsateUserId = currentUser.alias,
                        appMessage = logDBO.newRelicLog,
                        messageType = tag,
                        apiKey = tag))
            }
        }
    }


    /**
     * Adds one request for each PulsateLogTag value that has matching logs. The query argument is
     * the tag's mTag wrapped in % on both sides. Each entry adds a newline, then its date, then
     * its message, with no separator between date and message. A log matching several tags appears
     * in each of their messages.
     */
    private suspend fun createTagLogs(basicStateLogs : String, settings: PulsateSettingsDBO, accessToken: String,
                                    currentUser: PulsateCurrentUserDBO, logList: MutableList<PulsateNewRelicRequest>
    ) {
        val pulsateManager = PulsateProvider.getDI().dataManager()
        for(tag in PulsateLogTag.values()) {
            val logs = pulsateManager.getAllPulsateLogsForTag("%${tag.mTag}%").await()
            if (logs.isNotEmpty()) {
                val completeLog =  StringBuilder()
                completeLog.append(basicStateLogs)
                for(logDBO in logs) {
                    completeLog.append("\n")
                    completeLog.append(logDBO.logDate)
                    completeLog.append(logDBO.message)
                }
                val completeLogStr = completeLog.toString()
                if (completeLogStr.isNotBlank()) {
                    logList.add(  PulsateNewRelicRequest(
                        uid = -1,
                        pulsateAppId = settings.appId,
                        pulsateApiKey = settings.apiKey,
                        pulsateApiAccessToken = accessToken,
                        pulsateUserId = currentUser.alias,
                        appMessage = completeLogStr,
                        messageType = "tag",
                        apiKey = tag.mTag ))
                }
            }
        }
    }

    private fun log(message: String) {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_NEW_RELIC, PulsateLogTag.PULSATE_NEW_RELIC, message)
    }

    /**
     * Uploads the requests in list order. A delete runs only after repo.uploadNewRelic returns
     * without throwing. A failure is logged and reported, the record stays stored, and the loop
     * moves on to the next request.
     */
    private suspend fun uploadAndDelete(newRelicLogs: List<PulsateNewRelicRequest>) {
        val pulsateManager = PulsateProvider.getDI().dataManager()
        if(newRelicLogs.isEmpty()) {
            log("PulsateUploadNewRelic - newRelicLogs.isEmpty()")
            return
        }
        for (newRelicApiBody in newRelicLogs) {
            try {
                repo.uploadNewRelic(newRelicApiBody)
                // Remove the uploaded entries from local storage
                when(newRelicApiBody.messageType) {
                    "crash", "anr_exception" -> {
                        // Removes only the record whose uid this request carries, as set by the
                        // unmerged path of createLog.
                        repo.deleteNewRelicWithUid(newRelicApiBody.uid)
                    }
                    "caught_exception" -> {
                        // Removes every stored record of this type, matching a merged request that
                        // bundled all of them. Types not listed in this when are uploaded but
                        // delete nothing.
                        repo.deleteNewRelicWithType("caught_exception")
                    }
                    "pulsate_error" -> {
                        repo.deleteNewRelicWithType("pulsate_error")
                    }
                    "tag" -> {
                        // Deletes all SDK logs on the first successful "tag" upload, whichever tag
                        // that request came from.
                        pulsateManager.deletePulsateLogs()
                    }
                    "beacon" -> {
                        pulsateManager.deletePulsateBeaconLogs()
                    }
                    "geofence" -> {
                        pulsateManager.deletePulsateGeofenceLogs()
                    }
                }
                log("PulsateUploadNewRelic - uploadNewRelic success")
            } catch (e: Exception) {
                log("PulsateUploadNewRelic - uploadNewRelic error")
                // The exception is handed to the new relic manager's caughtException after the
                // error is logged.
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
            }
        }
    }

    /**
     * Returns true whenever it finishes. Upload failures are caught inside uploadAndDelete, but an
     * exception while reading settings, the user or stored records propagates to the caller.
     */
    suspend operator fun invoke() : Boolean {
        log("PulsateUploadNewRelic - invoke")
        val pulsateSettings = repo.getPulsateSettings()
        // If either appId or apiKey is blank (an app configured from its manifest) the token the
        // SDK's requests carry is used.
        val accessToken = when {
            pulsateSettings.appId.isNotBlank() && pulsateSettings.apiKey.isNotBlank()-> {
                PulsateUtils.createApiAccessTokenWith(pulsateSettings.appId, pulsateSettings.apiKey)
            }
            else -> PulsateProvider.getDI().utils().getApiAccessToken()
        }
        val currentUser = repo.getCurrentUser()
        val logList = mutableListOf<PulsateNewRelicRequest>()
        // Crash records are added before ANR records, so crash reports are uploaded and deleted
        // first. Both use the unmerged path, so each record is deleted by its own uid.
        createLog(pulsateSettings, accessToken, currentUser, logList, "crash", false)
        createLog(pulsateSettings, accessToken, currentUser, logList, "anr_exception", false)
        uploadAndDelete(logList)
        return true
    }

}

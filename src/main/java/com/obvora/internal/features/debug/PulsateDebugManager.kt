/*
 * Switches the SDK's test mode on and off, driven either by stored settings in checkTestMode or by
 * a push data payload in handlePulsateNotification. Both paths call install before enterTestMode,
 * and exitTestMode before uninstall. The isInstalled field and the static flags in
 * PulsateDebugLogger make repeated calls do nothing. Database and settings work runs in coroutines
 * on mScope, and failures go to mHandler. The class also opens the debug screens and passes
 * through beacon and geofence lists from PulsateDebugDataManager.
 */
package com.obvora.internal.features.debug

import android.app.Application
import android.content.Intent

import com.chuckerteam.chucker.api.Chucker
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.location.PulsateBeacon
import com.obvora.internal.data.model.location.PulsateGeofence
import com.obvora.internal.data.network.PulsateRequestManager
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.features.debug.ui.location.beacon.PulsateDebugBeaconActivity
import com.obvora.internal.features.debug.ui.location.geofence.PulsateDebugGeofenceActivity
import com.obvora.internal.features.settings.use_case.PulsateSettingsField
import com.obvora.internal.features.settings.use_case.PulsateSettingsUseCases

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import okhttp3.Interceptor

class PulsateDebugManager(
    private val mApplication: Application,
    private val mPulsateDebugDataManager: PulsateDebugDataManager,
    private val mPulsateRequestManager: PulsateRequestManager,
    private val mPulsateDataManager: PulsateDataManager,
    private val mPulsateSettingsUseCases: PulsateSettingsUseCases
) {

    /**
     * True between install and the next uninstall; each of those two methods acts only when this
     * value changes.
     */
    private var isInstalled = false

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope, so later launches still
     * run; Dispatchers.IO keeps the deletes and settings writes off the calling thread.
     */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Attached to every launch in this class, so an uncaught exception in a coroutine is passed to
     * caughtException instead of propagating.
     */
    private val mHandler = CoroutineExceptionHandler { _, throwable ->
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(throwable)
    }

    private fun addInterceptors(application: Application) {
        val list = ArrayList<Interceptor>()

        mPulsateRequestManager.addInterceptors(list)
    }

    private fun removeInterceptors() {
        val list = ArrayList<Interceptor>()

        mPulsateRequestManager.addInterceptors(list)
    }

    /**
     * onError does nothing, so a failed settings read leaves the current mode as it is.
     */
    fun checkTestMode() {
        mPulsateDataManager.getPulsateSettings()
            .subscribe(object : SingleObserver<PulsateSettingsDBO> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(pulsateSettingsDBO: PulsateSettingsDBO) {
                    if (pulsateSettingsDBO.isTestMode) {
                        install(mApplication)
                        enterTestMode()
                    } else if (!PulsateDebugLogger.MULTI_LOGIN_MODE) {
                        exitTestMode()
                        uninstall()
                    }
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    /**
     * Throws a RuntimeException on purpose.
     */
    fun crashSDK() {
        throw RuntimeException("Test SDK Crash")
    }

    /**
     * The first three deletes are called directly on the caller's thread. The last three run in a
     * coroutine, so this method returns before they finish. If one of those three throws, the
     * deletes after it are skipped and the error goes to mHandler.
     */
    fun deleteAllLogs() {
        mPulsateDataManager.deletePulsateLogs()

        mPulsateDataManager.deletePulsateBeaconLogs()

        mPulsateDataManager.deletePulsateGeofenceLogs()

        mScope.launch(mHandler) {
            mPulsateDataManager.deletePulsateJobLogs()

            mPulsateDataManager.deleteAllNewRelic()

            mPulsateDataManager.deleteLocationHistory()
        }
    }

    /**
     * Runs only once. Nothing in this class sets MULTI_LOGIN_MODE back to false.
     */
    fun enterMultiloginMode() {
        if (!PulsateDebugLogger.MULTI_LOGIN_MODE) {
            PulsateDebugLogger.MULTI_LOGIN_MODE = true

            install(mApplication)
        }
    }

    /**
     * The flag is set before the notification is shown and the setting is saved. A second call
     * while test mode is on does nothing, so the notification and the save happen only once.
     */
    fun enterTestMode() {
        if (!PulsateDebugLogger.PULSATE_TEST_MODE) {
            PulsateDebugLogger.PULSATE_TEST_MODE = true
            PulsateDebugUtils.showNotification(TEST_MODE_TITLE, TEST_MODE_MESSAGE)

            mScope.launch(mHandler) {
                mPulsateSettingsUseCases.updateSettings(PulsateSettingsField.UPDATE_TEST_MODE, "true")
            }
        }
    }

    fun exitTestMode() {
        if (PulsateDebugLogger.PULSATE_TEST_MODE) {
            PulsateDebugLogger.PULSATE_TEST_MODE = false
            PulsateDebugUtils.hideNotification(TEST_MODE_TITLE, TEST_MODE_MESSAGE)

            mScope.launch(mHandler) {
                mPulsateSettingsUseCases.updateSettings(PulsateSettingsField.UPDATE_TEST_MODE, "false")
            }

            // Runs right after the save is launched, without waiting for it to finish.
            PulsateProvider.getDI().pulsateManager().logPulsateState()

            // Upload the collected logs after a short delay
            Completable.timer(10L, TimeUnit.SECONDS, Schedulers.io())
                .subscribe(object : CompletableObserver {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onComplete() {
                        mScope.launch(mHandler) {
                            try {
                                // If this upload throws, the screen-log upload is skipped and the
                                // error is reported through caughtException.
                                PulsateLogTag.sendLogsToFirebaseStorage()

                                PulsateLogTag.sendScreenLogsToFirebaseStorage()
                            } catch (t: Throwable) {
                                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(t)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                    }
                })
        }
    }

    /**
     * Blocks the calling thread forever.
     */
    @Suppress("ControlFlowWithEmptyBody")
    fun freezeSDK() {
        while (true) {
        }
    }

    fun getActiveGeofences(): List<PulsateGeofence> {
        return mPulsateDebugDataManager.getActiveGeofences()
    }

    fun getAllBeacons(): List<PulsateBeacon> {
        return mPulsateDebugDataManager.getAllBeacons()
    }

    fun getAllGeofences(): List<PulsateGeofence> {
        return mPulsateDebugDataManager.getAllGeofences()
    }

    /**
     * Acts only on these two exact message strings; a missing key or any other text does nothing.
     * For example, a payload of message = "pulsate_test_mode = true" installs and then enters test
     * mode. Unlike checkTestMode, the false case does not check MULTI_LOGIN_MODE.
     */
    fun handlePulsateNotification(fcmDataPayload: Map<String, String>) {
        if (fcmDataPayload.containsKey("message")) {
            if (fcmDataPayload["message"] == "pulsate_test_mode = true") {
                install(mApplication)

                enterTestMode()
            } else if (fcmDataPayload["message"] == "pulsate_test_mode = false") {
                exitTestMode()

                uninstall()
            }
        }
    }

    fun install(application: Application) {
        if (!isInstalled) {
            isInstalled = true

            addInterceptors(application)
        }
    }

    fun showBeacons() {
        val intent = PulsateDebugBeaconActivity.createIntent(mApplication)
        mApplication.startActivity(intent)
    }

    fun showMap() {
        val intent = PulsateDebugGeofenceActivity.createIntent(mApplication)
        mApplication.startActivity(intent)
    }

    /**
     * Starting an activity from an Application context needs FLAG_ACTIVITY_NEW_TASK. Assigning
     * flags replaces any flags the launch intent already had, and CLEAR_TOP is then added on top.
     */
    fun showNetwork() {
        val intent = Chucker.getLaunchIntent(mApplication)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        mApplication.startActivity(intent)
    }

    fun uninstall() {
        if (isInstalled) {
            isInstalled = false

            removeInterceptors()
        }
    }

    companion object {
        /** The ongoing notification of test mode, which opens the test-mode screen. */
        private const val TEST_MODE_TITLE = "Test mode"
        private const val TEST_MODE_MESSAGE = "Tap to open the debug screens"
    }
}

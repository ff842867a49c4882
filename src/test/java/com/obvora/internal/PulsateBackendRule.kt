package com.obvora.internal

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.FirebaseMessaging
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.settings.use_case.PulsateSettingsField
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowLooper
import stubs.obvoraservice.ObvoraServer
import java.io.File

/**
 * The SDK's backend stand-in for one test: it knows the app id and key of the manifest's
 * meta-data (with which IFSApplication started the SDK), and the SDK is pointed at it through its
 * server-URL setting. The device is one that registered with FCM before: Firebase's own token store
 * holds its token, so FirebaseMessaging answers without going to the network.
 */
class PulsateBackendRule : ExternalResource() {
    val app: Application = ApplicationProvider.getApplicationContext()
    lateinit var server: ObvoraServer

    val deviceGuid: String
        get() = runBlocking { PulsateProvider.getDI().dataManager().getPulsateSettings().await().guid }

    private val lastSessionStart: Long
        get() = runBlocking { PulsateProvider.getDI().dataManager().getPulsateSettings().await().lastSessionStartMillis }

    /** Runs start and waits until the SDK has a session from it (the start is recorded on the device). */
    fun awaitSessionStart(start: () -> Unit) {
        val before = lastSessionStart
        start()
        eventually { lastSessionStart > before }
    }

    override fun before() {
        val meta = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
        server = ObvoraServer(meta.getString("PulsateAppId"), meta.getString("PulsateAppKey"))
        server.start()
        registerWithFcm(FCM_TOKEN)
        runBlocking {
            PulsateProvider.getDI().settingsUseCases().updateSettings(PulsateSettingsField.UPDATE_SERVER_URL, server.url)
        }
        PulsateProvider.getDI().pulsateDebugManager().enterMultiloginMode()
    }

    override fun after() {
        PulsateDebugLogger.MULTI_LOGIN_MODE = false
        FirebaseApp.getApps(app).forEach { it.delete() }
        server.stop()
    }

    private fun registerWithFcm(token: String) {
        FirebaseMessaging::class.java.getDeclaredMethod("clearStoreForTest").apply { isAccessible = true }.invoke(null)
        File(ContextCompat.getNoBackupFilesDir(app), "com.google.android.gms.appid-no-backup").createNewFile()
        val appVersion = app.packageManager.getPackageInfo(app.packageName, 0).versionCode.toString()
        app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit().putString(
            "|T|$SENDER_ID|*",
            JSONObject().put("token", token).put("appVersion", appVersion).put("timestamp", System.currentTimeMillis()).toString()
        ).commit()
        FirebaseApp.getApps(app).forEach { it.delete() }
        FirebaseApp.initializeApp(
            app,
            FirebaseOptions.Builder().setApplicationId("1:$SENDER_ID:android:0a1b2c3d").setApiKey("AIzaTestKey")
                .setProjectId("messaging-test").setGcmSenderId(SENDER_ID).build()
        )
    }

    /** Runs the main looper until check holds (the SDK answers on the main thread). */
    fun eventually(seconds: Int = 30, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            if (check()) return
            Thread.sleep(20)
        }
        fail("not reached in $seconds s")
    }

    fun user(alias: String): JSONObject = server.userState(alias) ?: JSONObject()

    companion object {
        const val SENDER_ID = "1000"
        const val FCM_TOKEN = "fcm-device-token"
    }
}

package com.lannono.sdk.internal

import android.content.pm.PackageInfo
import android.os.Build
import android.os.Environment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.lannono.arocontroller.model.policy.authentication.Authenticator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class RequirementCollectorsTest {

    @Test
    @Config(qualifiers = "w400dp-h300dp-xhdpi")
    fun requirementGetsEachNamedCollectorsValueFromTheDevice() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "org.example.bank"; versionCode = 7 })
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 50, 40)
        ShadowBuild.setModel("Pixel X")
        ShadowBuild.setHardware("tensor")
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)")
        val names = listOf("simState", "developerOptionsEnabled", "displays", "os", "deviceTime", "networkInterfaces",
            "installedApplications", "internalStorageFree", "screenInfo", "model", "brand", "board", "securityPatch", "hardware",
            "presentationDisplayActive", "httpUserAgent")
        val viewModel = ViewModelProvider(activity)[DataCollectorViewModel::class.java]
        viewModel.startCollecting(RequirementData("r1", dataCollectorRequirementData =
            DataCollectorRequirementData(timeout = 10_000, locationAccuracy = 50, requirementsCollectorTypes = names)), activity)
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.collected.size < names.size && System.currentTimeMillis() < deadline) Thread.sleep(20)

        val collected = viewModel.collected
        assertEquals(names.toSet(), collected.keys)
        val apps = (collected["installedApplications"] as List<*>).map { it as InstalledAppInfo }
        assertEquals(7, apps.single { it.packageNameHash == SaltedHasher(activity.packageName).hash("org.example.bank") }.versionCode)
        assertEquals(40L * 4096, collected["internalStorageFree"])
        assertEquals(SaltedHasher(activity.packageName).hash("Dalvik/2.1.0 (Linux; U; Android 15)"),
            (collected["httpUserAgent"] as StringResult).value)
        val screen = collected["screenInfo"] as ScreenInfo
        assertEquals(listOf(800, 600), listOf(screen.width, screen.height))
        assertEquals(listOf("Pixel X", Build.BRAND, Build.BOARD, Build.VERSION.SECURITY_PATCH, "tensor", false),
            listOf(collected["model"], collected["brand"], collected["board"], collected["securityPatch"], collected["hardware"],
                (collected["presentationDisplayActive"] as SignalResult).value))
    }

    @Test
    fun policyAuthenticatorWithACollectorParses() {
        val json = """{"className":"PinAuthenticator","collector":{"className":"LocationCollector","maxDuration":500,
            "collectionMode":"LOCAL","collectorTypes":["model","board"]}}"""
        val collector = ServiceLocator.createGson().fromJson(json, Authenticator::class.java).dataCollector
        assertEquals(listOf("LocationCollector", 500L, 200, listOf("model", "board")),
            listOf(collector.className, collector.maxDuration, collector.locationAccuracy, collector.collectorTypes))
        assertEquals(com.lannono.datacollector.CollectionMode.LOCAL, collector.mode)
    }
}

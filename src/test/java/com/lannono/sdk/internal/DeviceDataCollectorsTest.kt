/*
 * Checks device data collectors under Robolectric through the collect helper. The helper runs a
 * DataCollector with a callback and returns the reported value together with the name passed to
 * onTiming. The first test covers SIM state, developer options, displays and the OS version, along
 * with the keys they are timed under. The second test checks that package names leave only as
 * 64-character hashes and that MAC addresses are null or 64 lowercase hex characters.
 */
package com.lannono.sdk.internal

import android.content.Context
import android.content.pm.PackageInfo
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceDataCollectorsTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun collect(collector: DataCollector): Pair<Any?, String> {
        var value: Any? = null
        var timed = ""
        collector.collect(object : CollectorCallback {
            // If a collector reports more than once, only the last value and the last timing name
            // are kept.
            override fun onResult(value1: Any?) { value = value1 }
            override fun onTiming(name: String, millis: Long) { timed = name }
        })
        return value to timed
    }

    @Test
    fun deviceDataCollectedWithTimingsUnderTheirKeys() {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_CARD_IO_ERROR)
        val (sim, simKey) = collect(SimStateCollector(context))
        // SIM_STATE_CARD_IO_ERROR is reported as the string SIM_STATE_IO_ERROR and timed under
        // simState.
        assertEquals("SIM_STATE_IO_ERROR" to "simState", (sim as StringResult).value to simKey)
        shadowOf(telephony).setSimState(42)
        // An unknown state such as 42 gives a StringResult that carries an error message. call()
        // is used directly here, without the callback.
        assertEquals("Unexpected value: 42", (SimStateCollector(context).call() as StringResult).error)

        Settings.Global.putInt(context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1)
        val (dev, devKey) = collect(DeveloperOptionsCheck(DeviceSettings(context.contentResolver)))
        // With the global setting at 1, DeveloperOptionsCheck reports true, timed under
        // developerOptionsEnabled.
        assertEquals(true to "developerOptionsEnabled", (dev as BooleanValue).value to devKey)

        val displays = DisplaysCollector(context).call() as List<*>
        // Robolectric's default environment has a single display, which is primary and on.
        val primary = displays.single() as DisplayInfo
        assertTrue(primary.isPrimary)
        assertEquals("STATE_ON", primary.state)
        assertEquals("Android " + android.os.Build.VERSION.RELEASE, OsVersionTask(LocationBuilder()).call())
    }

    @Test
    fun installedPackagesAndAddressesLeaveOnlyAsHashes() {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "org.example.bank"; versionCode = 7 })
        // The test computes the expected hash with the same salt, so it checks the hash value as
        // well as its length.
        val hasher = SaltedHasher("s1")
        val (apps, key) = collect(InstalledApplicationsTask(context, hasher))
        // The installed package is picked out by its version code of 7 from among any other
        // packages the package manager lists.
        val app = (apps as List<*>).map { it as InstalledAppInfo }.single { it.versionCode == 7 }
        assertEquals(hasher.hash("org.example.bank") to "installedApplications", app.packageNameHash to key)
        assertEquals(64, app.packageNameHash.length)

        // A null address transforms to null.
        assertNull(AddressTransformer().transform(null))
        val interfaces = NetworkInterfaceCollector(AddressTransformer()).call() as List<*>
        // A MAC address may be null; any that is present must be 64 lowercase hex characters.
        assertTrue(interfaces.map { (it as NetworkInterfaceInfo).macAddress }.all { it == null || it.matches(Regex("[0-9a-f]{64}")) })
    }
}

/*
 * Delivers the device location to a web page: each location fix becomes a JSON object with
 * latitude and longitude, which is wrapped in script text and passed to evaluateJS. Three
 * activity-result launchers chain the permission dialog, the app settings screen and the location
 * settings screen, and each of them can call checkLocationPermission. The launchers are registered
 * while the object is constructed. locationManager must be assigned before any callback fires,
 * because each callback dereferences it with !!.
 */
package app.bridge

import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment
import org.json.JSONObject

// JavaScriptInterface for location
class LocationBridge(private val fragment: BridgeFragment, private val evaluateJS: (String) -> Unit) : LocationProvider, LocationListener {

    var locationManager: LocationManager? = null

    // Returns from the location settings screen; continues once the provider is enabled
    private val enableLocationLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (locationManager!!.isProviderEnabled(StringDecoder.decode(49, ""))) {
            checkLocationPermission()
        }
    }

    /**
     * The map of granted permissions is ignored; the permission is read again from the context
     * instead.
     */
    private val permissionLauncher = fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
        val fineLocationGranted = PermissionHelper.hasLocationPermission(fragment.requireContext())

        if (fineLocationGranted) {
            fragment.showMessage(StringDecoder.decode(195, ""))
            // The flow continues here only when ensureLocationEnabled returns true.
            if (PermissionHelper.ensureLocationEnabled(locationManager!!, fragment, enableLocationLauncher)) {
                checkLocationPermission()
            }
        } else {
            // If the permission is refused, settingsLauncher checks it again when the user
            // returns.
            PermissionHelper.openAppSettings(fragment, 107, settingsLauncher)
        }
    }

    /**
     * This is declared after permissionLauncher, but it is only read when that callback runs,
     * after construction has finished.
     */
    private val settingsLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (PermissionHelper.hasLocationPermission(fragment.requireContext())) {
            if (PermissionHelper.ensureLocationEnabled(locationManager!!, fragment, enableLocationLauncher)) {
                checkLocationPermission()
            }
        }
    }

    @JavascriptInterface
    override fun getLocation() {
    }

    override fun onLocationChanged(location: Location) {
        JSONObject()
            .apply {
                put(StringDecryptor.decode("", 885), location.latitude)
                put(StringDecryptor.decode("", 32), location.longitude)
            }.also {
                // Updates are removed at once, so each request delivers a single fix.
                locationManager!!.removeUpdates(this)
            }.also {
                // The JSON is sent one second later on the main looper, whichever thread delivered
                // the fix.
                Handler(Looper.getMainLooper()).postDelayed({ sendLocationToJs(it) }, 1000L)
            }
    }

    private fun sendLocationToJs(json: JSONObject) {
        // Nothing is sent if the fragment has no view by the time the delay ends; exceptions from
        // evaluateJS are caught and dropped.
        if (fragment.view != null) {
            try {
                evaluateJS(
                    StringBuilder()
                        .append(
                            StringDecoder.decode(94, "")
                        ).append(
                            json
                        ).append(
                            StringDecoder.decode(8, "")
                        ).toString()
                )
            } catch (e: Exception) {
            }
        }
    }

    fun checkLocationPermission() {
        val hasFast = ContextCompat.checkSelfPermission(
            fragment.requireContext(),
            StringDecryptor.decode("", 961)
        ) == PackageManager.PERMISSION_GRANTED

        // A second permission is checked only when the first one is denied.
        if (!hasFast) {
            val hasCoarse = ContextCompat.checkSelfPermission(
                fragment.requireContext(),
                StringDecryptor.decode("", 62)
            ) == PackageManager.PERMISSION_GRANTED
        }
    }


}

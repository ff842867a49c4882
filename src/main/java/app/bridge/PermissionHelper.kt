package app.bridge

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment
import org.json.JSONObject

/**
 * Permission checks and prompts for the bridges, and the permission state they report to the page.
 */
object PermissionHelper {

    fun isPermissionGranted(context: Context): Boolean = granted(context, Manifest.permission.READ_CONTACTS)

    fun hasCameraPermission(context: Context): Boolean = granted(context, Manifest.permission.CAMERA)

    fun hasLocationPermission(context: Context): Boolean =
        granted(context, Manifest.permission.ACCESS_FINE_LOCATION) || granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun isNetworkConnected(context: Context?): Boolean {
        val manager = context?.getSystemService(ConnectivityManager::class.java) ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun checkPermissions(fragment: BridgeFragment, evaluateJS: (String) -> Unit) = sendPermissionStatus(fragment, evaluateJS)

    /** Tells the page which of the permissions the bridges use are granted. */
    fun sendPermissionStatus(fragment: BridgeFragment, evaluateJS: (String) -> Unit) {
        val context = fragment.context ?: return
        val status = JSONObject()
            .put("contacts", isPermissionGranted(context))
            .put("camera", hasCameraPermission(context))
            .put("location", hasLocationPermission(context))
        if (fragment.view != null) evaluateJS(script("onPermissionStatus", status.toString()))
    }

    fun closePermissionPopup(fragment: BridgeFragment, evaluateJS: (String) -> Unit) {
        if (fragment.view != null) evaluateJS(script("closePermissionPopup", ""))
    }

    /** After a request ends: the page gets the permission state and closes its permission popup. */
    fun handleResult(fragment: BridgeFragment, evaluateJS: (String) -> Unit) {
        sendPermissionStatus(fragment, evaluateJS)
        closePermissionPopup(fragment, evaluateJS)
    }

    /** True when the location provider is on; otherwise opens the location settings and returns false. */
    fun ensureLocationEnabled(
        locationManager: LocationManager,
        fragment: BridgeFragment,
        launcher: ActivityResultLauncher<Intent>
    ): Boolean {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) return true
        launcher.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        return false
    }

    /** Opens this app's settings page, where a refused permission can be granted. */
    fun openAppSettings(fragment: BridgeFragment, requestCode: Int, launcher: ActivityResultLauncher<Intent>) {
        launcher.launch(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", fragment.requireContext().packageName, null))
        )
    }

    /** Explains that the camera was refused and offers the app settings. */
    fun openGalleryPermissionPopup(fragment: BridgeFragment, requestCode: Int, launcher: ActivityResultLauncher<Intent>) {
        AlertDialog.Builder(fragment.requireContext())
            .setMessage("Allow camera access in the app settings to scan codes.")
            .setPositiveButton(android.R.string.ok) { _, _ -> openAppSettings(fragment, requestCode, launcher) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Shows the contacts rationale, then asks for the contacts permission when the user agrees. */
    fun requestPermission(
        fragment: BridgeFragment,
        title: String,
        message: String,
        positiveText: String,
        negativeText: String,
        requestCode: Int,
        launcher: ActivityResultLauncher<String>
    ) = prompt(fragment, title, message, positiveText, negativeText) { launcher.launch(Manifest.permission.READ_CONTACTS) }

    /** Tells the user why the request could not be completed. */
    fun requestPermission(fragment: BridgeFragment, message: String, requestCode: Int) {
        AlertDialog.Builder(fragment.requireContext())
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** Shows the camera rationale, then asks for the camera permission when the user agrees. */
    fun openAppPermissionPopup(
        fragment: BridgeFragment,
        title: String,
        message: String,
        positiveText: String,
        negativeText: String,
        requestCode: Int,
        launcher: ActivityResultLauncher<String>
    ) = prompt(fragment, title, message, positiveText, negativeText) { launcher.launch(Manifest.permission.CAMERA) }

    /** Tells the user the session ended and closes the web container. */
    fun showSessionExpiredError(
        fragment: BridgeFragment,
        title: String,
        message: String,
        positiveText: String,
        negativeText: String,
        requestCode: Int
    ) {
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positiveText.ifEmpty { fragment.getString(android.R.string.ok) }) { _, _ -> fragment.dismiss() }
            .show()
    }

    fun showMessage(activity: Activity, title: String, message: String, buttonText: String) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(buttonText.ifEmpty { activity.getString(android.R.string.ok) }, null)
            .show()
    }

    private fun prompt(
        fragment: BridgeFragment,
        title: String,
        message: String,
        positiveText: String,
        negativeText: String,
        onAccept: () -> Unit
    ) {
        if (title.isEmpty() && message.isEmpty()) {
            onAccept()
            return
        }
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText.ifEmpty { fragment.getString(android.R.string.ok) }) { _, _ -> onAccept() }
            .setNegativeButton(negativeText.ifEmpty { fragment.getString(android.R.string.cancel) }, null)
            .show()
    }

    private fun granted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    private fun script(function: String, argument: String) = "window.$function && window.$function($argument);"
}

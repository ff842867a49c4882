/*
 * Handles the accept click on the in-app prompt for foreground location. It enables location
 * updates, dismisses the popup and forwards the click with an empty action. Only after that does
 * it request permissions, using the activity and request code of the PulsateBigInAppLocation.
 */
package com.obvora.internal.features.location.permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.PopupWindow
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.obvora.internal.PulsateProvider
import com.obvora.internal.view.PulsateOnSingleClickListener

class PulsateLocationPermissionListener(
    private val popupWindow: PopupWindow,
    private val listener: PulsateOnSingleClickListener,
    private val location: PulsateBigInAppLocation
) : PulsateOnSingleClickListener() {

    override fun onSingleClick(v: View, action: String) {
        // Updates are enabled before any permission result is known, so they stay on even if the
        // user then denies the system request.
        PulsateProvider.getDI().pulsateManager().setLocationUpdatesEnabled(true)

        popupWindow.dismiss()
        listener.onSingleClick(v, "")

        // From API 30 only ACCESS_FINE_LOCATION is requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(
                    location.mActivity, Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    location.mActivity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    location.mRequestCode
                )
            }
        } else {
            // Below API 30 the check still looks only at fine location, but a missing grant asks
            // for fine and background location together in one request.
            if (ContextCompat.checkSelfPermission(
                    location.mActivity, Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    location.mActivity,
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ),
                    location.mRequestCode
                )
            }
        }

    }
}

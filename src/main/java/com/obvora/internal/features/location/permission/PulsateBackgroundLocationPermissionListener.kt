/*
 * Handles the accept click on the in-app prompt for background location. It turns location updates
 * on, dismisses the popup and forwards the click to the wrapped listener with an empty action.
 * Then, only on API 30 and later, it requests ACCESS_BACKGROUND_LOCATION if that permission is not
 * granted yet, using the activity and request code held by the PulsateBigInAppLocation.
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

class PulsateBackgroundLocationPermissionListener(
    private val popupWindow: PopupWindow,
    private val listener: PulsateOnSingleClickListener,
    private val location: PulsateBigInAppLocation
) : PulsateOnSingleClickListener() {

    override fun onSingleClick(v: View, action: String) {
        PulsateProvider.getDI().pulsateManager().setLocationUpdatesEnabled(true)

        popupWindow.dismiss()
        listener.onSingleClick(v, "")

        // Below API 30 the click only enables updates and closes the popup; no permission is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(
                    location.mActivity, Manifest.permission.ACCESS_BACKGROUND_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    location.mActivity,
                    arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                    location.mRequestCode
                )
            }
        }

    }
}

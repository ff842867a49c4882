/*
 * Decides whether to show an in-app location permission prompt and keeps at most one such prompt
 * open per instance. Each ask method returns early in four cases: mPopupVisible is set, the
 * activity is null, the activity is changing configuration or finishing, or the permission is
 * already granted. Otherwise it builds a PulsateBigInAppLocation from the activity and request
 * code, shows its prompt and sets the flag. The click listener given to each prompt calls
 * deleteInAppMessage, which clears the flag so a later ask can show a prompt again.
 */
package com.obvora.internal.features.location.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import com.obvora.internal.view.PulsateOnSingleClickListener

class PulsateLocationPermissionManagerPrivate {

    /**
     * Set when a prompt is created and cleared by deleteInAppMessage. Both ask methods share it,
     * so an open foreground prompt also blocks the background one.
     */
    private var mPopupVisible = false

    fun askForBackgroundLocationPermission(activity: Activity?, requestCode: Int) {
        if (mPopupVisible) {
            return
        }

        if (activity == null) {
            return
        }

        if (!activity.isChangingConfigurations && !activity.isFinishing) {
            // Below API 30 this method shows nothing, because the background prompt is only built
            // on API 30 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                if (ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
                PulsateBigInAppLocation(activity, requestCode)
                    .createBackgroundLocationPermissionInApp(object :
                        PulsateOnSingleClickListener() {
                        override fun onSingleClick(v: View, action: String) {
                            deleteInAppMessage()
                        }
                    }
                    )
                mPopupVisible = true
            }
        }
    }

    fun askForLocationPermission(activity: Activity?, requestCode: Int) {
        if (mPopupVisible) {
            return
        }

        if (activity == null) {
            return
        }

        if (!activity.isChangingConfigurations && !activity.isFinishing) {
            // Both branches check the same permission, so the API level does not change whether
            // the prompt is shown here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
            } else {
                if (ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
            }
            PulsateBigInAppLocation(activity, requestCode)
                .createLocationPermissionInApp(object :
                    PulsateOnSingleClickListener() {
                    override fun onSingleClick(v: View, action: String) {
                        deleteInAppMessage()
                    }
                }
                )
            mPopupVisible = true
        }
    }

    fun deleteInAppMessage() {
        mPopupVisible = false
    }
}

/*
 * Shows one of two full-screen popups over the activity, one for location and one for background
 * location, each with an opt-in and a not-now button. Both builders inflate their layout and
 * display it through show. Opt-in is wired to a permission listener that receives the popup, the
 * caller's listener and this object. Not-now closes the popup and then passes the click on.
 */
package com.obvora.internal.features.location.permission

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import com.obvora.databinding.BigInAppMessageBackgroundLocationBinding
import com.obvora.databinding.BigInAppMessageLocationBinding
import com.obvora.internal.view.PulsateOnSingleClickListener

/**
 * The SDK's own prompt before the system's location permission request: "opt in" turns location
 * on and asks for the permission (with requestCode), "not now" closes it. listener hears either.
 */
class PulsateBigInAppLocation(
    val mActivity: Activity,
    val mRequestCode: Int
) {
    fun createLocationPermissionInApp(listener: PulsateOnSingleClickListener) {
        val binding = BigInAppMessageLocationBinding.inflate(LayoutInflater.from(mActivity))
        val popup = show(binding.root)
        binding.btnOptIn.setOnClickListener(PulsateLocationPermissionListener(popup, listener, this))
        binding.btnNotNow.setOnClickListener(dismissListener(popup, listener))
    }

    fun createBackgroundLocationPermissionInApp(listener: PulsateOnSingleClickListener) {
        val binding = BigInAppMessageBackgroundLocationBinding.inflate(LayoutInflater.from(mActivity))
        val popup = show(binding.root)
        binding.btnOptIn.setOnClickListener(PulsateBackgroundLocationPermissionListener(popup, listener, this))
        binding.btnNotNow.setOnClickListener(dismissListener(popup, listener))
    }

    private fun show(content: ViewGroup): PopupWindow {
        // Passing true makes the popup focusable, and MATCH_PARENT both ways makes it cover the
        // window; it is centred on the decor view with no offset.
        val popup = PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popup.showAtLocation(mActivity.window.decorView, Gravity.CENTER, 0, 0)
        return popup
    }

    private fun dismissListener(popup: PopupWindow, listener: PulsateOnSingleClickListener) =
        object : PulsateOnSingleClickListener() {
            override fun onSingleClick(v: android.view.View, action: String) {
                // Dismisses first, so the caller's listener runs with the popup already gone.
                popup.dismiss()
                listener.onSingleClick(v, action)
            }
        }
}

/*
 * Shows a message as a full-width text banner added to the given parent view: at the bottom when
 * position is "bottom" in any letter case, and at the top otherwise. showInApp builds and attaches
 * the banner on the activity's UI thread and, for a positive duration, posts a timed dismiss. A
 * tap removes the banner and reports a body click, while the timeout or swapActivity remove it and
 * report a dismiss. mView is the shared state: remove clears it before detaching, so once the
 * banner is gone, later dismiss attempts report nothing.
 */
package com.obvora.internal.features.inapp.entities

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.obvora.internal.data.model.session.inappnotification.PulsateInAppNotification
import com.obvora.internal.features.inapp.entities.builder.PulsateInAppBuilder.IPulsateInAppListener
import com.obvora.internal.features.inapp.entities.builder.PulsateInAppBuilder.IPulsateInAppListener.PulsateClickType
import com.obvora.internal.features.inapp.entities.builder.PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType

/**
 * A small in-app: a banner at the top (or, for position "bottom", the bottom) of the screen with
 * the message's text. A tap opens it, it goes away by itself after duration milliseconds.
 */
class PulsateSmallInApp private constructor(
    private val mInAppNotification: PulsateInAppNotification,
    private val mApplication: Application,
    private val mParentView: ViewGroup,
    private val mDuration: Int,
    private val mListener: IPulsateInAppListener
) : IPulsateInApp {

    /**
     * The attached banner, or null before showInApp runs and after removal; remove uses this null
     * to tell whether anything is left to take down.
     */
    private var mView: View? = null

    /** The manager calls this from a background thread: the view is added on the activity's UI thread. */
    override fun showInApp(activity: Activity) = activity.runOnUiThread {
        // Joins each front item's content with newlines and trims the ends, so contents "Hi" and
        // "Sale " give "Hi\nSale"; an empty front gives an empty banner.
        val text = mInAppNotification.front.joinToString("\n") { it.content }.trim()
        val view = TextView(activity).apply {
            this.text = text
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
            // Converts 16 dp to pixels, so at density 2.0 each side gets 32 px.
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            setOnClickListener {
                // Removal comes before the click callback, so a later timeout or activity swap
                // finds mView null and reports no dismiss for a clicked banner.
                remove()
                mListener.onClick(mInAppNotification, PulsateClickType.PULSATE_IN_APP_CLICK_BODY)
            }
        }
        // Any other value, including an empty one, places the banner at the top.
        val gravity = if (mInAppNotification.position.equals("bottom", ignoreCase = true)) Gravity.BOTTOM else Gravity.TOP
        mParentView.addView(
            view,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity)
        )
        mView = view
        // Zero or a negative duration leaves the banner up until it is tapped or swapped out; 5000
        // dismisses it five seconds after it is shown.
        if (mDuration > 0) {
            view.postDelayed({ dismiss(PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_TIMEOUT) }, mDuration.toLong())
        }
    }

    override fun swapActivity() {
        dismiss(PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_ACTIVITY_SWAP)
    }

    private fun dismiss(type: PulsateDismissType) {
        if (remove()) mListener.onDismiss(mInAppNotification, type)
    }

    /** True when the banner was still shown. */
    private fun remove(): Boolean {
        val view = mView ?: return false
        mView = null
        mParentView.removeView(view)
        return true
    }

    companion object {
        fun make(
            inAppNotification: PulsateInAppNotification,
            application: Application,
            parentView: ViewGroup,
            duration: Int,
            listener: IPulsateInAppListener
        ): PulsateSmallInApp = PulsateSmallInApp(inAppNotification, application, parentView, duration, listener)
    }
}

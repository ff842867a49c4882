/*
 * Assembles an in-app notification view through chained setters, then build() creates either the
 * small or the big variant. inApp() stores the notification and also picks the variant from its
 * size text, so it must run before build(). The Application, parent view and listener are lateinit
 * and must also be set first, or build() throws. Only the small variant receives the duration.
 */
package com.obvora.internal.features.inapp.entities.builder

import android.app.Application
import android.view.ViewGroup

import com.obvora.internal.data.model.session.inappnotification.PulsateInAppNotification
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.inapp.entities.IPulsateInApp
import com.obvora.internal.features.inapp.entities.PulsateBigInApp
import com.obvora.internal.features.inapp.entities.PulsateSmallInApp


class PulsateInAppBuilder {
    /**
     * Stays 0 until inApp() runs, and 0 matches neither constant, so build() then returns null.
     */
    private var mInAppType = 0
    private var mDuration = 0
    private lateinit var mApplication: Application
    private lateinit var mParentView: ViewGroup
    private lateinit var mListener: IPulsateInAppListener
    private var mInAppNotification: PulsateInAppNotification? = null

    fun application(application: Application): PulsateInAppBuilder {
        mApplication = application
        return this
    }

    fun parentView(parentView: ViewGroup): PulsateInAppBuilder {
        mParentView = parentView
        return this
    }

    fun inApp(inApp: PulsateInAppNotification): PulsateInAppBuilder {
        this.mInAppNotification = inApp
        // Only a size of "small", in any letter case, picks the small variant: "SMALL" gives 1,
        // while "large", an empty size or any other text gives 2.
        this.mInAppType =
            if (inApp.size.equals("small", ignoreCase = true)) PULSATE_IN_APP_SMALL else PULSATE_IN_APP_BIG
        return this
    }

    fun duration(duration: Int): PulsateInAppBuilder {
        this.mDuration = duration
        return this
    }

    fun listener(listener: IPulsateInAppListener): PulsateInAppBuilder {
        this.mListener = listener
        return this
    }

    fun build(): IPulsateInApp? {
        if (mInAppType == PULSATE_IN_APP_SMALL) {
            PulsateDebugLogger.showLog(
                PulsateDebugLogger.LOG_IN_APP_MANAGER,
                PulsateLogTag.PULSATE_IN_APP_MANAGER,
                "mInAppType == PULSATE_IN_APP_SMALL"
            )

            // The !! cannot fail here, because the type becomes 1 only inside inApp(), which
            // stores the notification at the same time.
            return PulsateSmallInApp.make(
                mInAppNotification!!,
                mApplication,
                mParentView,
                mDuration,
                mListener
            )
        } else if (mInAppType == PULSATE_IN_APP_BIG) {
            PulsateDebugLogger.showLog(
                PulsateDebugLogger.LOG_IN_APP_MANAGER,
                PulsateLogTag.PULSATE_IN_APP_MANAGER,
                "mInAppType == PULSATE_IN_APP_BIG"
            )

            // The big variant takes no duration, so a value set through duration() has no effect
            // for it.
            return PulsateBigInApp.make(mInAppNotification, mApplication, mParentView, mListener)
        }
        return null
    }

    interface IPulsateInAppListener {
        fun onClick(clickInApp: PulsateInAppNotification, clickType: PulsateClickType)
        fun onDismiss(dismissInApp: PulsateInAppNotification, dismissType: PulsateDismissType)

        enum class PulsateDismissType {
            PULSATE_IN_APP_DISMISS_NONE,
            PULSATE_IN_APP_DISMISS_EVENT_SWIPE,
            PULSATE_IN_APP_DISMISS_EVENT_ACTION,
            PULSATE_IN_APP_DISMISS_EVENT_TIMEOUT,
            PULSATE_IN_APP_DISMISS_EVENT_MANUAL,
            PULSATE_IN_APP_DISMISS_EVENT_ACTIVITY_SWAP
        }

        enum class PulsateClickType {
            PULSATE_IN_APP_CLICK_NONE,
            PULSATE_IN_APP_CLICK_ONE,
            PULSATE_IN_APP_CLICK_TWO,
            PULSATE_IN_APP_CLICK_BODY
        }
    }

    /**
     * The codes start at 1, so the default 0 of mInAppType means that no variant has been chosen.
     */
    companion object {
        const val PULSATE_IN_APP_SMALL = 1
        const val PULSATE_IN_APP_BIG = 2
    }
}

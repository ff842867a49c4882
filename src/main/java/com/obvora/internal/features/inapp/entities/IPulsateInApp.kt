package com.obvora.internal.features.inapp.entities

import android.app.Activity

/** An in-app message that can be shown over an activity. */
interface IPulsateInApp {
    fun showInApp(activity: Activity)

    /** The activity it was shown over is going away: the message is taken down. */
    fun swapActivity()
}

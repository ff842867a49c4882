package com.lannono.sdk.internal

import android.app.Activity

/** What the behaviour screen reports to: its activity has started, and its collectors are to finish. */
interface ActivityCollectionHandler {
    suspend fun onActivityStarted(activity: Activity)

    fun finishCollectors()
}

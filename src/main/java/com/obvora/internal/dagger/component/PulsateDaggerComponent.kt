/*
 * Declares accessors through which callers reach the SDK's shared objects: the Pulsate entry
 * object, the Application, the managers, the grouped use cases, a Gson instance and the utilities.
 * The interface holds no state and asks for no call order. Whatever implements it decides which
 * instance each accessor returns.
 */
package com.obvora.internal.dagger.component

import android.app.Application

import com.google.gson.Gson
import com.obvora.internal.Pulsate
import com.obvora.internal.common.PulsateNetworkConnectionMonitor
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.features.debug.PulsateDebugManager
import com.obvora.internal.features.feed.PulsateInboxManager
import com.obvora.internal.features.feed.feed.domain.use_case.PulsateFeedUseCases
import com.obvora.internal.features.location.PulsateLocationManagerPrivate
import com.obvora.internal.features.newrelic.PulsateNewRelicManager
import com.obvora.internal.features.settings.use_case.PulsateSettingsUseCases
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import com.obvora.internal.lifecycle.PulsateLifecycleManager
import com.obvora.internal.pulsate.PulsateManager
import com.obvora.internal.util.PulsateUtils

interface PulsateDaggerComponent {

    /**
     * Returns the top-level Pulsate object, kept apart from the helper objects listed below it.
     */
    fun pulsate(): Pulsate

    fun application(): Application
    fun pulsateManager(): PulsateManager
    fun dataManager(): PulsateDataManager
    fun pulsateDebugManager(): PulsateDebugManager
    fun inboxManager(): PulsateInboxManager
    fun locationManager(): PulsateLocationManagerPrivate
    fun networkConnectionMonitor(): PulsateNetworkConnectionMonitor
    fun pulsateLifecycleManager(): PulsateLifecycleManager
    fun pulsateNewRelicManager(): PulsateNewRelicManager

    /**
     * Use-case groups are exposed here alongside the managers, so callers can reach them directly.
     */
    fun userUseCases(): PulsateUserUseCases
    fun feedUseCases(): PulsateFeedUseCases
    fun settingsUseCases(): PulsateSettingsUseCases

    fun gson(): Gson
    fun utils(): PulsateUtils
}

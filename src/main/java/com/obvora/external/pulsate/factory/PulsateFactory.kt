/*
 * Hands out the manager from the PulsateProvider DI graph. The no-argument overload returns it
 * directly. The auth overload first rejects an app id or key that is empty or contains a space by
 * returning null, and only for valid input stores the auth data on the manager before returning
 * it.
 */
package com.obvora.external.pulsate.factory

import com.obvora.external.pulsate.common.PulsateAuthData
import com.obvora.external.pulsate.manager.IPulsateManager
import com.obvora.internal.PulsateProvider
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import java.security.NoSuchAlgorithmException

object PulsateFactory {

    @Suppress("unused")
    fun getInstance(): IPulsateManager {
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "IPulsateManager getInstance()")
            return PulsateProvider.getDI().pulsateManager()
    }

    @Throws(NoSuchAlgorithmException::class)
    fun getInstance(authData: PulsateAuthData): IPulsateManager? {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "IPulsateManager getInstance($authData)")

        // Example: an id of "my app" fails on the space and returns null before the key is
        // checked. The id is logged on failure, but the key never is.
        if (authData.mAppId.isEmpty() || authData.mAppId.contains(" ")) {
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "APP_ID is invalid - ${authData.mAppId}")
            return null
        }
        if (authData.mAppKey.isEmpty() || authData.mAppKey.contains(" ")) {
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "APP_KEY is invalid")
            return null
        }

        PulsateProvider.getDI().pulsateManager().setAuthorizationData(authData)
        return PulsateProvider.getDI().pulsateManager()
    }
}

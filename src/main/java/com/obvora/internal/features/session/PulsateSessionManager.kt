/*
 * Starts, ends and logs out SDK sessions and stores the app credentials and session flags through
 * the settings use cases. Public calls and the app-start event each launch work on the inherited
 * mScope with mHandler, await a PulsateResource from the coroutine helper, and hand it to a
 * handler that calls the optional request listener and broadcasts a PulsateSessionEvent through
 * the lifecycle manager. Incoming session events go to handleSessionEvent, which reacts only to a
 * successful start by saving its time. Logging out an alias first clears the session-start flag,
 * then ends the session, then logs the user out.
 */
package com.obvora.internal.features.session

import com.obvora.external.pulsate.common.PulsateAuthData
import com.obvora.external.pulsate.listener.IPulsateRequestListener
import com.obvora.external.pulsate.manager.sub.IPulsateSessionManager
import com.obvora.internal.common.PulsateResource
import com.obvora.internal.data.model.session.PulsateStartAndGetData
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.settings.use_case.PulsateSettingsField
import com.obvora.internal.features.settings.use_case.PulsateSettingsUseCases
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import com.obvora.internal.lifecycle.PulsateLifecycleListener
import com.obvora.internal.lifecycle.PulsateLifecycleManager
import com.obvora.internal.lifecycle.events.PulsateActivityEvent
import com.obvora.internal.lifecycle.events.PulsateAppEvent
import com.obvora.internal.lifecycle.events.PulsateFragmentEvent
import com.obvora.internal.lifecycle.events.PulsateSessionEvent
import com.obvora.internal.pulsate.PulsateManagerCoroutineHelper
import com.obvora.internal.util.PulsateUtils
import java.security.NoSuchAlgorithmException
import kotlinx.coroutines.launch

/**
 * Serves both as the public session API and as a lifecycle listener; mScope and mHandler are not
 * declared here, so they come from PulsateLifecycleListener.
 */
internal class PulsateSessionManager(
    private val pulsateSessionManagerPrivate: PulsateSessionManagerPrivate,
    private val pulsateManagerCoroutineHelper: PulsateManagerCoroutineHelper,
    private val pulsateLifecycleManager: PulsateLifecycleManager,
    private val pulsateUtils: PulsateUtils,
    private val pulsateUserUseCases: PulsateUserUseCases,
    private val pulsateSettingsUseCases: PulsateSettingsUseCases
) : PulsateLifecycleListener(), IPulsateSessionManager {

    //region Init

    init {
        log("PulsateSessionManager - init")
    }

    //endregion

    //region Helpers

    private fun handleEndSessionResource(
        resource: PulsateResource<Boolean>,
        requestListener: IPulsateRequestListener?
    ) {
        log("PulsateSessionManager - handleEndSessionResource(resource = $resource, requestListener = $requestListener)")
        // On success the listener is not called here; in logoutCurrentAlias the logout step that
        // follows reports to it. Blocked sends no callback and no event.
        when (resource) {
            is PulsateResource.Success -> {
                log("PulsateSessionManager - handleEndSessionResource() - PulsateResource.Success")

                pulsateLifecycleManager.onPulsateSessionEvent(
                    PulsateSessionEvent.OnPulsateSessionEnd(true)
                )
            }
            is PulsateResource.Error -> {
                log("PulsateSessionManager - handleEndSessionResource() - PulsateResource.Error - ${resource.error}")
                resource.error?.printStackTrace()
                requestListener?.onError(resource.error)

                pulsateLifecycleManager.onPulsateSessionEvent(
                    PulsateSessionEvent.OnPulsateSessionEnd(false)
                )
            }
            is PulsateResource.Blocked -> {
                //Do Nothing
            }
        }
    }

    private fun handleLogoutResource(
        resource: PulsateResource<Boolean>,
        requestListener: IPulsateRequestListener?
    ) {
        log("PulsateSessionManager - handleLogoutResource(resource = $resource, requestListener = $requestListener)")
        // Success and Error each call the listener and broadcast OnPulsateLogout carrying the
        // outcome; Blocked does neither.
        when (resource) {
            is PulsateResource.Success -> {
                log("PulsateSessionManager - handleLogoutResource() - PulsateResource.Success")
                requestListener?.onSuccess()

                pulsateLifecycleManager.onPulsateSessionEvent(
                    PulsateSessionEvent.OnPulsateLogout(true)
                )
            }
            is PulsateResource.Error -> {
                log("PulsateSessionManager - handleLogoutResource() - PulsateResource.Error - ${resource.error}")
                resource.error?.printStackTrace()
                requestListener?.onError(resource.error)

                pulsateLifecycleManager.onPulsateSessionEvent(
                    PulsateSessionEvent.OnPulsateLogout(false)
                )
            }
            is PulsateResource.Blocked -> {
                //Do nothing
            }
        }
    }

    private fun handleSessionEvent(event: PulsateSessionEvent) {
        log("PulsateSessionManager - handleSessionEvent()")
        // Only OnPulsateSessionStart has any effect; every other event is ignored.
        when(event) {
            PulsateSessionEvent.OnDefault -> {

            }
            is PulsateSessionEvent.OnPulsateLogout -> {

            }
            is PulsateSessionEvent.OnPulsateSessionBlock -> {

            }
            is PulsateSessionEvent.OnPulsateSessionEnd -> {

            }
            is PulsateSessionEvent.OnPulsateSessionStart -> {
                // A failed start leaves the stored last-start time unchanged. On success the time
                // is saved as milliseconds since the epoch, written as a decimal string.
                if(event.success) {
                    mScope.launch(mHandler) {
                        //Save the last session start time
                        pulsateSettingsUseCases.getUpdateSettings().invoke(
                            PulsateSettingsField.UPDATE_LAST_SESSION_START,
                            System.currentTimeMillis().toString()
                        )
                    }
                }
            }
        }
    }

    private fun handleSessionStartResource(
        resource: PulsateResource<PulsateStartAndGetData>,
        requestListener: IPulsateRequestListener?,
        aliasChanged: Boolean
    ) {
        log("PulsateSessionManager - handleSessionStartResource(resource = $resource, requestListener = $requestListener, aliasChanged = $aliasChanged)")
        // Blocked still calls onSuccess, so the caller sees success while the lifecycle gets
        // OnPulsateSessionBlock instead of a start event. Error broadcasts a failed start with
        // null data but keeps the aliasChanged value.
        when (resource) {
            is PulsateResource.Success -> {
                log("PulsateSessionManager - handleSessionStartResource() - Success")
                requestListener?.onSuccess()

                pulsateLifecycleManager.onPulsateSessionEvent(
                    PulsateSessionEvent.OnPulsateSessionStart(
                        true,
                        aliasChanged,
                        resource.data
                    )
                )
            }
            is PulsateResource.Blocked -> {
                log("PulsateSessionManager - handleSessionStartResource() - Blocked")
                requestListener?.onSuccess()

                pulsateLifecycleManager.onPulsateSessionEvent(
                    PulsateSessionEvent.OnPulsateSessionBlock
                )
            }
            is PulsateResource.Error -> {
                log("PulsateSessionManager - handleSessionStartResource() - Error - ${resource.error}")
                resource.error?.printStackTrace()
                requestListener?.onError(resource.error)

                pulsateLifecycleManager.onPulsateSessionEvent(
                    PulsateSessionEvent.OnPulsateSessionStart(
                        false,
                        aliasChanged,
                        null
                    )
                )
            }
        }
    }

    /**
     * Goes through the debug logger under the session-manager log switch and tag.
     */
    private fun log(message: String) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_SESSION_MANAGER,
            PulsateLogTag.PULSATE_SESSION_MANAGER,
            message
        )
    }

    private fun logoutPulsate(requestListener: IPulsateRequestListener?) {
        log("PulsateSessionManager - logoutPulsate(requestListener = $requestListener)")

        // Runs in its own coroutine, so the caller does not wait for the logout result. From
        // logoutCurrentAlias it is only launched after the end-session result has been handled.
        mScope.launch(mHandler) {
            val logoutResource = pulsateManagerCoroutineHelper.awaitLogoutCurrentUser()

            handleLogoutResource(logoutResource, requestListener)
        }
    }

    //endregion

    //region Pulsate Settings Helper

    private fun saveAuthData(authData: PulsateAuthData) {
        log("PulsateSessionManager - saveAuthData(authData = $authData)")

        // Both writes run one after the other in a single coroutine: first the app id, then the
        // app key.
        mScope.launch(mHandler) {
            pulsateSettingsUseCases.getUpdateSettings().invoke(
                PulsateSettingsField.UPDATE_APP_ID,
                authData.mAppId
            )

            pulsateSettingsUseCases.getUpdateSettings().invoke(
                PulsateSettingsField.UPDATE_APP_KEY,
                authData.mAppKey
            )
        }
    }

    //endregion

    //region Public API

    fun logCurrentState() {
        log("PulsateSessionManager - logCurrentState()")

        // Delegates entirely to the private manager.
        pulsateSessionManagerPrivate.logCurrentState()
    }

    override fun logoutCurrentAlias(requestListener: IPulsateRequestListener?) {
        log("PulsateSessionManager - logoutCurrentAlias(requestListener = $requestListener)")

        // Steps run in order inside one coroutine: the session-start flag becomes "false" before
        // the end-session request, and logout is started only after that result is handled. The
        // same listener is passed to both steps, so it can get onError from ending the session and
        // then another callback from the logout.
        mScope.launch(mHandler) {
            pulsateSettingsUseCases.getUpdateSettings().invoke(
                PulsateSettingsField.UPDATE_SESSION_START,
                "false"
            )

            val sessionEndResource = pulsateManagerCoroutineHelper.awaitEndSession()

            handleEndSessionResource(sessionEndResource, requestListener)

            logoutPulsate(requestListener)
        }
    }

    override fun onPulsateActivityEvent(event: PulsateActivityEvent) {
        // No need to implement
    }

    override fun onPulsateAppEvent(event: PulsateAppEvent) {
        // Only OnAppStart starts a session, always with aliasChanged false and no listener, so
        // failures are only logged and broadcast.
        if (event is PulsateAppEvent.OnAppStart) {
            mScope.launch(mHandler) {
                val sessionStartResource = pulsateManagerCoroutineHelper.awaitSessionStart(false)

                handleSessionStartResource(
                    sessionStartResource,
                    null,
                    false
                )
            }
        }
    }

    override fun onPulsateFragmentEvent(event: PulsateFragmentEvent) {
        // No need to implement
    }

    override fun onPulsateSessionEvent(event: PulsateSessionEvent) {
        // Passes every session event to handleSessionEvent.
        handleSessionEvent(event)
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun setAuthorizationData(authData: PulsateAuthData) {
        log("PulsateSessionManager - setAuthorizationData(authData = $authData)")

        // The returned token is not used here. If this call throws NoSuchAlgorithmException,
        // saveAuthData is never reached, so nothing is stored.
        pulsateUtils.getApiAccessToken(authData)

        saveAuthData(authData)
    }

    /**
     * Delegates to the private manager, passing aliasChanged together with a fixed second argument
     * of 0.
     */
    fun start(aliasChanged: Boolean) = pulsateSessionManagerPrivate.start(aliasChanged, 0)

    override fun startPulsateSession(requestListener: IPulsateRequestListener?) {
        log("PulsateSessionManager - startPulsateSession(requestListener = $requestListener)")

        // Uses the alias path with an empty alias, so change detection and the settings writes are
        // the same as for a named alias.
        startPulsateSessionForAlias("", requestListener)
    }

    override fun startPulsateSessionForAlias(
        alias: String,
        requestListener: IPulsateRequestListener?
    ) {
        log("PulsateSessionManager - startPulsateSessionForAlias(alias = $alias, requestListener = $requestListener)")

        mScope.launch(mHandler) {
            // The stored alias must be read before it is overwritten on the next line; reading it
            // afterwards would always give false. For example, stored "a" and requested "b" gives
            // true, and requested "a" gives false.
            val aliasChanged = pulsateUserUseCases.getGetActiveUserAlias().invoke().alias != alias

            pulsateUserUseCases.getSetActiveUserAlias().invoke(alias)

            // The flag becomes "true" before the start request is awaited, so it stays set even if
            // that request fails.
            pulsateSettingsUseCases.getUpdateSettings().invoke(
                PulsateSettingsField.UPDATE_SESSION_START,
                "true"
            )
            // The same aliasChanged value goes to the helper and, through
            // handleSessionStartResource, into the broadcast start event.
            val sessionStartResource = pulsateManagerCoroutineHelper.awaitSessionStart(aliasChanged)

            handleSessionStartResource(
                sessionStartResource,
                requestListener,
                aliasChanged
            )
        }
    }

    //endregion
}

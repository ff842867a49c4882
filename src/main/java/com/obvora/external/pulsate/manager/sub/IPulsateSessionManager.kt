/*
 * Declares setting the app's credentials and starting or ending a session, anonymous or under an
 * alias; the session calls report to an optional, nullable request listener.
 */
package com.obvora.external.pulsate.manager.sub

import com.obvora.external.pulsate.common.PulsateAuthData
import com.obvora.external.pulsate.listener.IPulsateRequestListener

/** Credentials and the user's session (anonymous or under an alias). */
interface IPulsateSessionManager {
    fun setAuthorizationData(authData: PulsateAuthData)
    fun startPulsateSession(requestListener: IPulsateRequestListener?)
    fun startPulsateSessionForAlias(alias: String, requestListener: IPulsateRequestListener?)
    fun logoutCurrentAlias(requestListener: IPulsateRequestListener?)
}

package com.obvora.external.pulsate.manager

import com.obvora.external.pulsate.listener.IPulsateErrorListener
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener
import com.obvora.external.pulsate.listener.IPulsateUserUnauthorizedListener
import com.obvora.external.pulsate.manager.sub.IPulsateFcmManager
import com.obvora.external.pulsate.manager.sub.IPulsateInAppManager
import com.obvora.external.pulsate.manager.sub.IPulsateSessionManager
import com.obvora.external.pulsate.manager.sub.IPulsateUserManager

/** The SDK as the app sees it (see PulsateFactory.getInstance). */
interface IPulsateManager : IPulsateSessionManager, IPulsateUserManager, IPulsateInAppManager, IPulsateFcmManager {
    /** Turns location, geofence and beacon tracking on or off for the user. */
    fun setLocationUpdatesEnabled(enabled: Boolean)

    /** Opens the inbox. */
    fun showFeed()

    fun setGeofenceListener(listener: IPulsateGeofenceListener?)

    fun setUserUnauthorizedListener(listener: IPulsateUserUnauthorizedListener?)

    fun setErrorListener(listener: IPulsateErrorListener?)
}

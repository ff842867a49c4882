package com.obvora.external.pulsate.manager.sub

import com.obvora.external.pulsate.listener.IPulsateValueListener

/** In-app messages: on/off, how long small ones stay, showing the last one again. */
interface IPulsateInAppManager {
    fun getSmallInAppNotificationDuration(listener: IPulsateValueListener<Int>?)
    fun setSmallInAppNotificationDuration(seconds: Int)
    fun isInAppNotificationEnabled(listener: IPulsateValueListener<Boolean>?)
    fun setInAppNotificationEnabled(enabled: Boolean)
    fun showLastInAppNotification(force: Boolean)
}

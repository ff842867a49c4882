package com.obvora.internal.lifecycle.events

import com.obvora.internal.data.model.session.PulsateStartAndGetData

/** Session milestones the managers react to. Open (not sealed): listeners handle only some. */
abstract class PulsateSessionEvent {
    object OnDefault : PulsateSessionEvent()
    class OnPulsateSessionStart(
        val success: Boolean,
        val aliasChanged: Boolean,
        val pulsateStartAndGetData: PulsateStartAndGetData?
    ) : PulsateSessionEvent()
    object OnPulsateSessionBlock : PulsateSessionEvent()
    class OnPulsateSessionEnd(val success: Boolean) : PulsateSessionEvent()
    class OnPulsateLogout(val success: Boolean) : PulsateSessionEvent()
}

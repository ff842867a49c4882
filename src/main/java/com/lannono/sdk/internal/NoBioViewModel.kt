package com.lannono.sdk.internal

import androidx.lifecycle.ViewModel
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter

/** What the no-biometrics screen reads: the active authenticator and the requirement states. */
internal class NoBioViewModel : ViewModel() {
    val authenticatorProvider: UiPresenter = SdkComponent.getInstance().getAuthenticatorProvider()

    val stateStore = StateStore(RequirementStateRegistry.getInstance())

    class StateStore(private val registry: RequirementStateRegistry) {
        /** The state kept for the authenticate requirement the screen answers, if any. */
        fun currentState(): RequirementState? = registry.states[RequirementType.AUTHENTICATE]
    }

    companion object {
        val TAG: String = NoBioViewModel::class.java.simpleName
    }
}

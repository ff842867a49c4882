package com.lannono.sdk.internal

import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.sdk.authentication.AuthUiData
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter

/**
 * The swipe mechanism's authenticator: a requirement shows the swipe screen, whose completed swipe it hands to
 * the requirement's callback.
 */
internal class SwipeHandler(presenter: UiPresenter) : UiAuthenticator(presenter), SwipeAuthenticator {

    override val requirement = SwipeAuthenticator.Requirement()

    override fun onAuthenticate(requirement: RequirementData) {
        val data = requirement.authenticatorRequirementData ?: return
        showScreen(
            SwipeFragment.create(
                AuthUiData.fromChallengeData(data.challengeData, RequirementType.AUTHENTICATE),
                data.mechanismMode == MechanismMode.PRIMARY_BEHAVIOUR,
                requirement
            )
        )
    }

    override fun submitResult(result: RequirementResult) = dispatch(result)
}

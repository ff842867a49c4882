/*
 * Shows a text challenge screen for requirement stages: authenticate and progress stages each
 * build UI data from the stage's challenge, tagged AUTHENTICATE or BIND respectively, and show a
 * TextAuthenticatorFragment whose flag is true when the mechanism mode is PRIMARY_BEHAVIOUR. As
 * the fragment's callbacks, confirm shows a loading indicator and dispatches the entered text,
 * while cancel and dismiss both show reject options.
 */
package com.lannono.sdk.internal

import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.sdk.authentication.AuthUiData

internal class ChallengeAuthPresenter(commonPresenter: com.lannono.sdk.authentication.ui.common.presentation.UiPresenter) :
    BaseAuthPresenter(commonPresenter), TextAuthenticatorFragment.Callbacks {

    override fun onAuthenticate(stage: RequirementData) {
        super.onAuthenticate(stage)

        showChallenge(stage, RequirementType.AUTHENTICATE)
    }

    override fun onDismiss() {
        showRejectOptions()
    }

    private fun showChallenge(stage: RequirementData, type: RequirementType) {
        // A stage without authenticator requirement data shows no screen.
        val challenge = stage.authenticatorRequirementData ?: return
        val uiData = AuthUiData.fromChallengeData(challenge.challengeData, type)

        mechanismFor(
            isPrimaryBehaviour = mechanismWith(challenge),
            uiData = uiData,
            stage = stage
        )
    }

    override fun onCancel() {
        showRejectOptions()
    }

    override fun onConfirm(s: String) {
        uiPresenter.showLoadingIndicator()

        // Confirming always reports an unknown outcome; success or failure is not decided in this
        // class.
        dispatch(
            resultFor(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME)
                .withResponse(s)
                .build()
        )
    }

    private fun mechanismWith(challenge: AuthenticatorRequirementData) =
        challenge.mechanismMode == MechanismMode.PRIMARY_BEHAVIOUR

    override fun onProgress(stage: RequirementData) {
        super.onProgress(stage)

        showChallenge(stage, RequirementType.BIND)
    }

    /**
     * Update stages change nothing on screen.
     */
    override fun onUpdate(stage: RequirementData) = Unit

    private fun mechanismFor(
        isPrimaryBehaviour: Boolean,
        uiData: AuthUiData,
        stage: RequirementData
    ) = showScreen(TextAuthenticatorFragment.newInstance(uiData, isPrimaryBehaviour, stage))
}

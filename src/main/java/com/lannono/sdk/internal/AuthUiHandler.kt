/*
 * Shows text-authenticator screens for authentication requirements on top of BaseAuthPresenter.
 * Authenticate and progress events both run the base handler first and check for authenticator
 * data. When shouldShowUi allows it, they show a TextAuthenticatorFragment built from the event's
 * challenges. The two paths differ only in the requirement type they pass, AUTHENTICATE or BIND. A
 * reject shows the reject options, and completion finishes with SUCCESS whatever the result holds.
 */
package com.lannono.sdk.internal

import android.content.pm.ApplicationInfo
import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData
import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.sdk.authentication.AuthUiData
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter

internal class AuthUiHandler(
    presenter: UiPresenter,
) : BaseAuthPresenter(presenter) {

    override fun onAuthenticate(
        result: RequirementData,
    ) {
        // The base handler runs before any screen is built; onProgress keeps the same order.
        super.onAuthenticate(result)
        val eventData = result.authenticatorRequirementData
        val appInfo = AppInfoHolder.applicationInfo
        // Missing data is only asserted on debuggable builds or when the application info is unknown
        if (appInfo == null || appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            if (eventData == null) throw AssertionError("Required value is null")
        }
        if (shouldShowUi(result)) {
            // On a non-debuggable build with known app info, a null eventData passes the check
            // above and throws NullPointerException here, but only when shouldShowUi is true.
            val challenges: List<AuthenticatorChallengeData> = eventData!!.challengeData
            // Any other mechanism mode, including null, gives false.
            val usePrimaryBehaviour = eventData.mechanismMode == MechanismMode.PRIMARY_BEHAVIOUR
            showScreen(
                TextAuthenticatorFragment.newInstance(
                    AuthUiData.fromChallengeData(challenges, RequirementType.AUTHENTICATE),
                    usePrimaryBehaviour,
                    result,
                )
            )
        }
    }

    override fun onReject() {
        showRejectOptions()
    }

    override fun onComplete(
        result: RequirementData,
    ) {
        // The result argument is not read; completion always reports SUCCESS and passes null for
        // both remaining arguments.
        completeWithMessage(RequirementResultType.SUCCESS, null, null)
    }

    override fun onProgress(
        result: RequirementData,
    ) {
        super.onProgress(result)
        val eventData = result.authenticatorRequirementData
        val appInfo = AppInfoHolder.applicationInfo
        // Missing data is only asserted on debuggable builds or when the application info is unknown
        if (appInfo == null || appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            if (eventData == null) throw AssertionError("Required value is null")
        }
        if (shouldShowUi(result)) {
            val challenges: List<AuthenticatorChallengeData> = eventData!!.challengeData
            val usePrimaryBehaviour = eventData.mechanismMode == MechanismMode.PRIMARY_BEHAVIOUR
            showScreen(
                TextAuthenticatorFragment.newInstance(
                    AuthUiData.fromChallengeData(challenges, RequirementType.BIND),
                    usePrimaryBehaviour,
                    result,
                )
            )
        }
    }
}

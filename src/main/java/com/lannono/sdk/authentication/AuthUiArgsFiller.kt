/*
 * Bundle-filling function that parcels the UI data and adds mechanism type, requirement and the
 * behavior-recording flag under the same three keys the other fillers use.
 */
package com.lannono.sdk.authentication

import android.os.Bundle
import com.lannono.sdk.internal.AuthenticatorRequirementData
import com.lannono.sdk.internal.RequirementData

internal class AuthUiArgsFiller(
    private val authUiData: AuthUiData,
    private val fragment: ExternalAuthFragment,
    private val mechanism: AuthenticatorRequirementData,
    private val requirement: RequirementData,
    private val behaviorRecordingEnabled: Boolean
) : (Bundle) -> Unit {

    override fun invoke(bundle: Bundle) {
        with(bundle) {
            putParcelable("AUTHENTICATOR_UI_DATA_KEY", authUiData)
            // The mechanism type string is computed by the fragment each time the filler is
            // invoked, not when it is built.
            putString("MECHANISM_TYPE_KEY", fragment.mechanismType(mechanism))
            putParcelable("REQUIREMENT_DATA_KEY", requirement)
            putBoolean("BEHAVIOR_RECORDING_ENABLED", behaviorRecordingEnabled)
        }
    }
}

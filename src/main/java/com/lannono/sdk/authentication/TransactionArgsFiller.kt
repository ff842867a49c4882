/*
 * Bundle-filling function that writes the UI data's title and description, plus mechanism type,
 * requirement and behavior-recording flag under the keys shared with the other fillers.
 */
package com.lannono.sdk.authentication

import android.os.Bundle
import com.lannono.sdk.internal.AuthenticatorRequirementData
import com.lannono.sdk.internal.RequirementData

internal class TransactionArgsFiller(
    private val authUiData: AuthUiData,
    private val fragment: ExternalAuthFragment,
    private val mechanism: AuthenticatorRequirementData,
    private val requirement: RequirementData,
    private val behaviorRecordingEnabled: Boolean
) : (Bundle) -> Unit {

    override fun invoke(bundle: Bundle) {
        with(bundle) {
            // Title and description are read when invoked and stored as separate strings, rather
            // than parceling the whole AuthUiData as AuthUiArgsFiller does.
            putString("TRANSACTION_TITLE", authUiData.title)
            putString("TRANSACTION_DESCRIPTION", authUiData.description)
            putString("MECHANISM_TYPE_KEY", fragment.mechanismType(mechanism))
            putParcelable("REQUIREMENT_DATA_KEY", requirement)
            putBoolean("BEHAVIOR_RECORDING_ENABLED", behaviorRecordingEnabled)
        }
    }
}

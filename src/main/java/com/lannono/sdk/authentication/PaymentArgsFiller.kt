/*
 * A function object that fills a Bundle with the payment approval data, the fragment's mechanism
 * type, the requirement and the behavior-recording flag under fixed keys, for use wherever a
 * (Bundle) -> Unit is expected.
 */
package com.lannono.sdk.authentication

import android.os.Bundle
import com.lannono.sdk.internal.AuthenticatorRequirementData
import com.lannono.sdk.internal.ApprovalData
import com.lannono.sdk.internal.RequirementData

internal class PaymentArgsFiller(
    private val paymentData: ApprovalData,
    private val fragment: ExternalAuthFragment,
    private val mechanism: AuthenticatorRequirementData,
    private val requirement: RequirementData,
    private val behaviorRecordingEnabled: Boolean
) : (Bundle) -> Unit {

    override fun invoke(bundle: Bundle) {
        with(bundle) {
            putParcelable("PAYMENT_DATA", paymentData)
            // The mechanism type is resolved from the fragment on each invocation, not at
            // construction.
            putString("MECHANISM_TYPE_KEY", fragment.mechanismType(mechanism))
            putParcelable("REQUIREMENT_DATA_KEY", requirement)
            putBoolean("BEHAVIOR_RECORDING_ENABLED", behaviorRecordingEnabled)
        }
    }
}

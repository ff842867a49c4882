/*
 * Bundle-filling function that parcels the external auth configuration under CONFIGURATION_KEY,
 * plus mechanism type, requirement and behavior-recording flag under the keys shared with the
 * other fillers.
 */
package com.lannono.sdk.authentication

import android.os.Bundle
import com.lannono.sdk.internal.AuthenticatorRequirementData
import com.lannono.sdk.internal.ExternalAuthConfiguration
import com.lannono.sdk.internal.RequirementData

internal class ConfigArgsFiller(
    private val configuration: ExternalAuthConfiguration,
    private val fragment: ExternalAuthFragment,
    private val mechanism: AuthenticatorRequirementData,
    private val requirement: RequirementData,
    private val behaviorRecordingEnabled: Boolean
) : (Bundle) -> Unit {

    override fun invoke(bundle: Bundle) {
        with(bundle) {
            putParcelable("CONFIGURATION_KEY", configuration)
            // The fragment maps the mechanism to its type string on every invocation, so the
            // stored value reflects the fragment at that moment.
            putString("MECHANISM_TYPE_KEY", fragment.mechanismType(mechanism))
            putParcelable("REQUIREMENT_DATA_KEY", requirement)
            putBoolean("BEHAVIOR_RECORDING_ENABLED", behaviorRecordingEnabled)
        }
    }
}

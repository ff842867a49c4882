package com.lannono.sdk.internal

import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData
import com.lannono.arocontroller.authentication.model.MechanismMode

/**
 * A pattern requirement as its presenter answers it: the requirement's [data] (what the pattern
 * screen carries), the pattern authenticator to bind or check, and the credential it is bound to.
 */
class PatternRequirement(
    @JvmField val data: RequirementData,
    @JvmField val authenticator: Authenticator?,
    @JvmField val credential: Credential?
) {
    val requestId: String get() = data.requirementId

    class Authenticator(
        @JvmField val authenticatorId: String?,
        @JvmField val challenges: List<AuthenticatorChallengeData>,
        @JvmField val mechanismMode: MechanismMode
    )

    class Credential(@JvmField val credentialId: String?)
}

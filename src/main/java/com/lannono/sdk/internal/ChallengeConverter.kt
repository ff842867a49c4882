package com.lannono.sdk.internal

import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData
import com.lannono.sdk.authentication.data.network.challengedata.GenericChallengeData

/** Converts one nested challenge entry, its own children included. */
class ChallengeConverter {
    fun convert(data: AuthenticatorChallengeData): GenericChallengeData = ChallengeDataMapper.map(data, this)
}

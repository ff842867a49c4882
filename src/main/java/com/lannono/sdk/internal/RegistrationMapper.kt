package com.lannono.sdk.internal

import com.lannono.sdk.activation.Profile

/** Maps a restored profile to the subscriber id it is registered under. */
class RegistrationMapper {
    fun map(profile: Profile): String? = profile.subscriberId
}

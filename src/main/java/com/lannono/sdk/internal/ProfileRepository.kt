package com.lannono.sdk.internal

import com.lannono.sdk.activation.Profile
import com.lannono.sdk.authentication.domain.model.RequestDetails
import io.reactivex.Single

/** The subscriber's profile at the gateway: its activation, and its restore from the stored registration. */
internal interface ProfileRepository {
    fun activate(profile: Profile, details: RequestDetails): Single<Profile>

    fun restore(registration: RegistrationData): Single<Profile>
}

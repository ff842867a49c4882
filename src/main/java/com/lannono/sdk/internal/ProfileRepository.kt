package com.lannono.sdk.internal

import com.lannono.sdk.activation.Profile
import com.lannono.sdk.authentication.domain.model.RequestDetails
import com.lannono.sdk.common.data.network.model.TransactionResult
import io.reactivex.Completable
import io.reactivex.Single

/** The subscriber's profile at the gateway: its activation (a push request's approval), registration and submission, and its restore from the stored registration. */
internal interface ProfileRepository {
    fun activate(profile: Profile, details: RequestDetails): Single<Profile>

    fun restore(registration: RegistrationData): Single<Profile>

    fun register(profile: Profile): Completable

    fun submit(profile: Profile, details: RequestDetails?): Single<TransactionResult>
}

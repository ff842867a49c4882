package api

import com.lannono.sdk.activation.Profile
import com.lannono.sdk.authentication.ExternalAuthenticatorFactory
import com.lannono.sdk.authentication.PendingRequest
import com.lannono.sdk.authentication.domain.model.RequestDetails
import io.reactivex.Completable
import io.reactivex.Single

/** The SDK's authentication calls, as CallsignAuthenticator implements them. */
interface AuthenticationApi {
    fun fetchPendingRequests(operationName: String): Single<List<PendingRequest>>

    fun initializeWithSdn(apiVersion: String, appVersion: String, permissions: List<String>): Completable

    fun registerExternalAuthenticator(factory: ExternalAuthenticatorFactory)

    fun initiateRequest(operationName: String, details: RequestDetails?): Completable

    fun reactivateAccount(profile: Profile, details: RequestDetails?): Completable

    fun registerAccount(profile: Profile, details: RequestDetails?): Completable
}

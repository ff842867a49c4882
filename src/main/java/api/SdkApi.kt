package api

import androidx.fragment.app.Fragment
import com.lannono.sdk.activation.Profile
import com.lannono.sdk.authentication.ExternalAuthFragmentFactory
import com.lannono.sdk.authentication.PendingRequest
import com.lannono.sdk.authentication.domain.model.TransactionRequest
import io.reactivex.Completable
import io.reactivex.Single

/** The SDK's Rx API, as SdkManager implements it. */
interface SdkApi {
    fun fetchPendingRequests(): Single<List<PendingRequest>>

    fun handlePushNotification(data: Map<String, String>): Single<Boolean>

    fun initializeWithSdn(sdn: String): Completable

    fun initiateRequest(transactionRequest: TransactionRequest): Completable

    fun reactivateAccount(profile: Profile): Completable

    fun registerAccount(profile: Profile): Completable

    fun registerExternalAuthenticator(scheme: String, factory: ExternalAuthFragmentFactory)

    fun setLoadingIndicator(fragment: Fragment)
}

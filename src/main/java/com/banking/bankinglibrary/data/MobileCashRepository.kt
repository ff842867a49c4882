/*
 * Wraps mobile cash service calls so callers get a Resource value instead of an exception. Each
 * public suspend method passes its service call to loadMobileCashResource. That method first runs
 * the call through the inherited loadApiResource catch-all, then changes some HTTP failures. A 404
 * becomes NotFound, carrying the server's parsed error body or a fallback error. A 401 becomes an
 * Error with a bad-auth exception. Other failures pass through unchanged.
 */
package com.banking.bankinglibrary.data

import com.banking.bankinglibrary.arch.Resource
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashBadAuthException
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashEligibleAccount
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashError
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashErrorCode
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashOrderStatus
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashRecordNotFoundException
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashVisaInfo
import com.banking.bankinglibrary.model.datacontainer.mobilecash.NewMobileCashAccount
import com.banking.bankinglibrary.model.datacontainer.mobilecash.NewMobileCashOrder
import com.banking.bankinglibrary.model.datacontainer.mobilecash.PotentialMobileCashAccount
import com.banking.bankinglibrary.utils.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import mobilecash.MobileCashService
import mobilecash.toMobileCashAccountDetails

import retrofit2.HttpException

class MobileCashRepository(private val service: MobileCashService) : Repository() {

    /**
     * Subclass that captures MobileCashError as a generic type, so Gson can read the 404 error
     * body into it.
     */
    private class MobileCashErrorType : TypeToken<MobileCashError>()

    suspend fun createAccount(account: NewMobileCashAccount) =
        loadMobileCashResource {
            /**
             * The endpoint takes a list, so the single account is wrapped in a one-element list
             * and sent under its own institution user id.
             */
            service.createAccounts(account.institutionUserId, listOf(account))
        }

    suspend fun createOrder(newMobileCashOrder: NewMobileCashOrder) =
        loadMobileCashResource {
            service.createOrder(newMobileCashOrder)
        }

    suspend fun getAccountsValidForMobileCash(
        institutionUserId: String,
        accounts: List<Account>
    ): Resource<List<MobileCashEligibleAccount>> {

        // Each given account is sent without filtering here, so the service decides which ones are
        // eligible.
        val checkingAccounts = accounts.map {
            PotentialMobileCashAccount(
                toMobileCashAccountDetails(it),
                MobileCashVisaInfo(it.routingNumber)
            )
        }
        return loadMobileCashResource {
            service.getEligibleAccounts(institutionUserId, checkingAccounts)
        }

    }

    suspend fun getEnrolledMobileCashAccounts(institutionUserId: String) =
        loadMobileCashResource {
            service.getEnrolledAccounts(institutionUserId)
        }

    suspend fun getOpenOrder(institutionUserId: String) =
        loadMobileCashResource {
            // Only the first open order is returned; if there is none, the result is Success
            // holding null, not NotFound.
            service.getOrders(institutionUserId, MobileCashOrderStatus.OPEN).firstOrNull()
        }

    // Maps HTTP 404 to [Resource.NotFound] and HTTP 401 to a bad-auth error
    private suspend fun <T> loadMobileCashResource(loader: suspend () -> T): Resource<T> {
        var loadedResource: Resource<T> = loadApiResource {
            loader()
        }

        // Only Error results wrapping a retrofit HttpException are changed; other exceptions and
        // other status codes keep the original Error.
        if (loadedResource is Resource.Error)
            (loadedResource.exception as? HttpException)?.let {

                if (it.code() == 404) {
                    Utils.logError("MobileCashRepository", "API resource not found, transforming to [Resource.NotFound]", it)
                    // A missing body, malformed JSON or read failure gives null here instead of
                    // throwing, so the 404 is still converted.
                    val parsedResponse: MobileCashError? = try {
                        Gson().fromJson(
                            it.response()?.errorBody()
                                ?.string(), MobileCashErrorType().type
                        )
                    } catch (e: Exception) {
                        null
                    }
                    val resourceError =
                        parsedResponse ?: MobileCashError(
                            MobileCashErrorCode.UNKNOWN_NOT_FOUND,
                            "Unknown Error"
                        )

                    loadedResource = Resource.NotFound(
                        MobileCashRecordNotFoundException(
                            resourceError
                        )
                    )
                } else if (it.code() == 401) {
                    Utils.logError("MobileCashRepository", "Invalid OAuth while loading API resource from repository", it)
                    loadedResource = Resource.Error(MobileCashBadAuthException())
                }
            }
        return loadedResource
    }

}

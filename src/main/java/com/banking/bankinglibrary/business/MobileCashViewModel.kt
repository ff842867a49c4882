/*
 * Exposes mobile cash account data to the UI through three LiveData holders, each filled by a
 * repository call keyed on the session's customer ID. Session values are read inside the loader
 * lambdas rather than at construction, so each load uses whatever the session repository holds at
 * that time. Constructor defaults pull the provider's shared singletons, and other repositories
 * can be passed in instead.
 */
package com.banking.bankinglibrary.business

import androidx.lifecycle.MutableLiveData
import com.banking.bankinglibrary.arch.BaseViewModel
import com.banking.bankinglibrary.arch.Event
import com.banking.bankinglibrary.arch.Resource
import com.banking.bankinglibrary.data.MobileCashRepository
import com.banking.bankinglibrary.data.SessionRepository
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashAccount
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashEligibleAccount
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashVisaInfo
import com.banking.bankinglibrary.model.datacontainer.mobilecash.NewMobileCashAccount

class MobileCashViewModel(
    private val repository: MobileCashRepository = MobileCashProvider.repository,
    private val sessionRepo: SessionRepository = MobileCashProvider.sessionRepository
) : BaseViewModel() {
    /**
     * Only this holder wraps its Resource in an Event, through the second lambda passed to
     * loadResourceWith. The other two holders store the bare Resource.
     */
    val enrolledAccounts = MutableLiveData<Event<Resource<List<MobileCashAccount>>>>()
    val newAccountResult = MutableLiveData<Resource<List<MobileCashAccount>>>()
    val eligibleAccounts = MutableLiveData<Resource<List<MobileCashEligibleAccount>>>()

    /**
     * This is a getter, so each read queries the session repository again instead of caching the
     * list.
     */
    val checkingAccounts get() = sessionRepo.getAccountsByType(Account.AccountTypeEnum.CHECKING)

    fun loadEnrolledAccounts() = enrolledAccounts.loadResourceWith({
        repository.getEnrolledMobileCashAccounts(sessionRepo.getCustomerId())
    }, { Event(it) })

    /**
     * The routing number is taken from the eligible account's additionalInfo and placed in the
     * Visa info of the request. The result is published as a list of accounts.
     */
    fun createNewMobileCashAccount(account: MobileCashEligibleAccount) =
        newAccountResult.loadResource {
            repository.createAccount(
                NewMobileCashAccount(
                    sessionRepo.getUserId(),
                    sessionRepo.getCustomerId(), account.accountNumber,
                    MobileCashVisaInfo(account.additionalInfo.routingNumber)
                )
            )
        }

    fun findEligibleAccounts(accounts: List<Account>) = eligibleAccounts.loadResource {
        repository.getAccountsValidForMobileCash(sessionRepo.getCustomerId(), accounts)
    }
}

/*
 * Drives the mobile cash welcome flow in two steps: finding which of the customer's accounts can
 * hold mobile cash, then opening a mobile cash account on one of them. Each step reads ids from
 * the session repository, calls the mobile cash repository through loadResourceWith and posts the
 * Event-wrapped result on its own LiveData. The second step takes the same eligible-account type
 * the first step posts.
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

/**
 * Both repositories default to MobileCashProvider's instances; passing others replaces them.
 */
class MobileCashWelcomeViewModel(
    private val mobileCashRepo: MobileCashRepository = MobileCashProvider.repository,
    private val sessionRepo: SessionRepository = MobileCashProvider.sessionRepository
) : BaseViewModel() {

    val eligibleAccounts = MutableLiveData<Event<Resource<List<MobileCashEligibleAccount>>>>()
    val newAccountResult = MutableLiveData<Event<Resource<List<MobileCashAccount>>>>()

    /**
     * This is a getter, so each read queries the session repository again instead of keeping the
     * first list.
     */
    val checkingAccounts get() = sessionRepo.getAccountsByType(Account.AccountTypeEnum.CHECKING)

    fun findEligibleAccounts(accounts: List<Account>) =
        eligibleAccounts.loadResourceWith({
            // The customer id is read inside the loader lambda, so it is taken when that lambda
            // runs.
            mobileCashRepo.getAccountsValidForMobileCash(sessionRepo.getCustomerId(), accounts)
        }, { Event(it) })

    fun createNewMobileCashAccount(account: MobileCashEligibleAccount) =
        newAccountResult.loadResourceWith({
            // The request combines the session's user and customer ids with the chosen account's
            // number and its routing number.
            mobileCashRepo.createAccount(
                NewMobileCashAccount(
                    sessionRepo.getUserId(),
                    sessionRepo.getCustomerId(), account.accountNumber,
                    MobileCashVisaInfo(account.additionalInfo.routingNumber)
                )
            )
        }, { Event(it) })

}

package com.banking.bankinglibrary.business

import androidx.lifecycle.MutableLiveData

import com.banking.bankinglibrary.arch.BaseViewModel
import com.banking.bankinglibrary.arch.Resource
import com.banking.bankinglibrary.data.MobileCashRepository
import com.banking.bankinglibrary.data.SessionRepository
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashAccount
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashEligibleAccount
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashVisaInfo
import com.banking.bankinglibrary.model.datacontainer.mobilecash.NewMobileCashAccount

/**
 * Contains the view model logic to support presenting the mobile cash accounts list to the user.
 *
 * @param mobileCashRepo contains information about mobile cash
 * @param sessionRepo contains information about the logged in user
 */
class MobileCashAccountsViewModel(private val mobileCashRepo: MobileCashRepository = MobileCashProvider.repository,
                                  private val sessionRepo: SessionRepository = MobileCashProvider.sessionRepository) : BaseViewModel() {

    /**
     * Contains the mobile cash accounts that already exist
     */
    val accounts = MutableLiveData<Resource<List<MobileCashAccount>>>()

    /**
     * Calls the repository to set up a mobile cash account.
     *
     * @param account contains the account number and information about the account used set up mobile cash
     */
    fun createAccount(account: MobileCashEligibleAccount) {
        // The creation result is published to accounts, the same LiveData that holds the existing
        // accounts list, so whoever watches that list also sees the outcome of the creation.
        accounts.loadResource {
            // The institution and user ids are read when the block runs, not when createAccount is
            // called.
            val newAccount = NewMobileCashAccount(sessionRepo.getInstitutionId(),
                    sessionRepo.getInstitutionUserId(), account.accountNumber, MobileCashVisaInfo(account.additionalInfo.routingNumber))
            mobileCashRepo.createAccount(newAccount)
        }
    }

    /**
     * Transforms the data type used to fetch eligible accounts into the data type used by shared code.
     */
    fun mapEligibleAccounts(mobileCashAccounts: List<MobileCashEligibleAccount>) : List<Account> {
        // Conversion is delegated to the session repository, which also answers account lookups by
        // number.
        return sessionRepo.toAccounts(mobileCashAccounts)
    }

}

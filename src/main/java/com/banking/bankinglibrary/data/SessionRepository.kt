package com.banking.bankinglibrary.data

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashEligibleAccount
import com.banking.bankinglibrary.utils.Utils
import g8.SessionHolder

/**
 * What the signed-in session knows for the mobile cash screens: the institution, the user, and the
 * user's accounts once they are loaded.
 */
class SessionRepository(private val ownAccounts: List<Account>? = null) {

    /** The given accounts, else the session's as last loaded. */
    private val accounts get() = ownAccounts ?: sessionAccounts

    fun getInstitutionId(): String = Utils.getStringById(R.string.fiid)

    fun getInstitutionUserId(): String = SessionHolder.getInstance().userName

    fun getCustomerId(): String = SessionHolder.getInstance().userName

    fun getUserId(): String = SessionHolder.getInstance().userName

    /**
     * Summary rows are not real accounts and are left out.
     */
    fun getAccountsByType(type: Account.AccountTypeEnum): List<Account> =
        accounts.filter { it.accountType == type && !it.isSummary }

    fun getAccountByNumber(accountNumber: String): Account? =
        accounts.firstOrNull { it.acctIdentifier == accountNumber }

    /**
     * The session's own account for each eligible one; an account the session does not hold is
     * taken as a checking account with the routing number the service gave.
     */
    fun toAccounts(eligible: List<MobileCashEligibleAccount>): List<Account> = eligible.map {
        getAccountByNumber(it.accountNumber)
            ?: Account(it.accountNumber, Account.AccountTypeEnum.CHECKING, it.additionalInfo.routingNumber)
    }

    companion object {
        /** The signed-in user's accounts, set when the home page loads them (AccountStateManager); empty before. */
        @JvmStatic
        var sessionAccounts: List<Account> = emptyList()
    }
}

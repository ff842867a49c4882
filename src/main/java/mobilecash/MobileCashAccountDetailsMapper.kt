/*
 * Builds mobile cash account details from the account's identifier and the name of its account
 * type.
 */
package mobilecash

import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashAccountDetails

fun toMobileCashAccountDetails(account: Account) =
    MobileCashAccountDetails(account.acctIdentifier, account.accountType.name)

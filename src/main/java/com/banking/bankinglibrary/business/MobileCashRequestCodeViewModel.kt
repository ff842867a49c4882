package com.banking.bankinglibrary.business

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.arch.BaseViewModel
import com.banking.bankinglibrary.arch.Resource
import com.banking.bankinglibrary.data.MobileCashRepository
import com.banking.bankinglibrary.data.SessionRepository
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashAccount
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashEligibleAccount
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashOrder
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashOrderStatus
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashOrderType
import com.banking.bankinglibrary.model.datacontainer.mobilecash.NewMobileCashOrder
import com.banking.bankinglibrary.utils.Utils

import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlin.math.max

import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive

/**
 * Contains the view model logic to support the request code page of mobile cash.
 *
 * @param mobileCashRepo contains information about mobile cash
 * @param sessionRepo contains information about the logged in user
 */
class MobileCashRequestCodeViewModel(private val mobileCashRepo: MobileCashRepository = MobileCashProvider.repository,
                                     private val sessionRepo: SessionRepository = MobileCashProvider.sessionRepository) : BaseViewModel() {

    /**
     * Holds the running expiry countdown. It is cancelled and replaced whenever a new order is
     * watched.
     */
    var job: Job? = null

    /**
     * Gets the access code order
     */
    val orderLiveData = MutableLiveData<Resource<MobileCashOrder?>>()

    /**
     * Gets the accounts eligible for mobile cash
     */
    val eligibleAccountsLiveData = MutableLiveData<Resource<List<MobileCashEligibleAccount>>>()

    /**
     * Keeps track of how many milliseconds are left until the access code of the current order expires
     */
    val secondsUntilExpiryLiveData = MutableLiveData<Long>()

    /**
     * Gets the current order object
     */
    val currentOrder: MobileCashOrder?
        get() {
            // Only a Success resource yields an order. Loading or error states give null.
            return (orderLiveData.value as? Resource.Success<MobileCashOrder>)?.data
        }

    /**
     * Searches for an account whose account number matches the account number passed in
     *
     * @param accountNumber Contains the account number to look for
     */
    fun findAccountByNumber(accountNumber: String): Account? {
        return sessionRepo.getAccountByNumber(accountNumber)
    }

    /**
     * Gets the list of accounts eligible for mobile cash
     */
    fun loadEligibleAccounts() {
        val institutionUserId = sessionRepo.getInstitutionUserId()
        // Only checking accounts are sent for the eligibility check. The session values are read
        // at call time, before the load starts.
        val accounts = sessionRepo.getAccountsByType(Account.AccountTypeEnum.CHECKING)
        eligibleAccountsLiveData.loadResource {
            mobileCashRepo.getAccountsValidForMobileCash(institutionUserId, accounts)
        }
    }

    /**
     * Loads the open order of the user, if there is one
     *
     * @param institutionUserId Contains a string used to identify the user in calls to the service layer
     */
    fun loadOpenOrder(institutionUserId: String) {
        orderLiveData.loadResource {
            mobileCashRepo.getOpenOrder(institutionUserId)
        }
    }

    /**
     * If there is an open order and the current time is less than then expiration time, then the access code is valid.
     */
    fun isAccessCodeValid() : Boolean {
        // Without a successfully loaded order the code is never valid.
        val order = currentOrder ?: return false
        val timeLeft = order.accessCodeExpiresTimeUtc.time - System.currentTimeMillis()
        // An expiry time equal to the current time counts as expired.
        return order.orderStatus == MobileCashOrderStatus.OPEN && timeLeft > 0
    }

    /**
     * When the object becomes clear, remove the listener.
     */
    override fun onCleared() {
        super.onCleared()
        // observeForever is not tied to a lifecycle, so without this removal the observer would
        // keep running after the view model is cleared.
        orderLiveData.removeObserver(orderObserver)
    }

    /**
     * Reports back every second how much time is left until the access code of the order expires
     *
     * @param order The order to check the time of
     */
    fun monitorOrderExpiration(order: MobileCashOrder): Flow<Long> {
        // Emits milliseconds left. For example, an expiry 2500 ms away emits 2500, then about 1500
        // and 500, then a negative value clamped to 0, and then completes.
        return flow {
            val timeStamp = order.accessCodeExpiresTimeUtc.time
            var timeLeft = timeStamp - System.currentTimeMillis()
            // need to emit once before the delay
            emit(max(timeLeft, 0))
            // An order that has already expired emits a single 0 and stops.
            if (timeLeft <= 0 || !currentCoroutineContext().isActive) {
                return@flow
            }
            delay(1000)
            // While the coroutine isn't canceled and there's still time left...
            while (true) {
                // Update the time emitter (send the new time)
                timeLeft = timeStamp - System.currentTimeMillis()
                emit(max(timeLeft, 0))
                // Reaching zero or being cancelled ends the loop. Otherwise the countdown keeps
                // ticking.
                if (timeLeft <= 0 || !currentCoroutineContext().isActive) {
                    return@flow
                }
                delay(1000)
            }
        }
    }

    /**
     * Start a timer and update the LiveData value every second
     */
    fun watchOrderForExpiration(order: MobileCashOrder) {
        val timer = monitorOrderExpiration(order)
        // Cancelling the previous timer stops two countdowns from writing to the same LiveData.
        job?.cancel()
        // The values written here are the milliseconds emitted by monitorOrderExpiration.
        job  = timer.onEach { timeLeft ->
            secondsUntilExpiryLiveData.value = timeLeft
        }.launchIn(scope)
    }

    companion object {
        const val LIMIT = 8
    }

    /**
     * Calls the repository and attempts to create an order for an access code
     *
     * @param account The account for which an access code will be requested
     */
    fun createOrderForAccount(account: MobileCashAccount) {
        orderLiveData.loadResource {
            val newOrder = NewMobileCashOrder(sessionRepo.getInstitutionId(),
                    sessionRepo.getInstitutionUserId(),
                    MobileCashOrderType.AUTHORIZATION,
                    account.mobileCashCustomerId,
                    account.id)
            mobileCashRepo.createOrder(newOrder)
        }
    }

    /**
     * Builds the label telling the user how long until the access code expires, with the numbers shown in red.
     *
     * @param expiresTime The amount of time in milliseconds before the access code expires
     */
    fun formatExpiresLabel(expiresTime: Long): SpannableString {
        // Integer division truncates, so 125999 ms becomes 125 s, shown as 2 minutes 5 seconds.
        val timeInSeconds = expiresTime / 1000

        // Kotlin's % keeps the dividend's sign, so -61000 ms gives -1 and -1. The clamping turns
        // both into 0.
        val minutes = max(timeInSeconds / 60, 0)
        val seconds = max(timeInSeconds % 60, 0)

        val text = Utils.getString(R.string.mobile_cash_request_code_expires_label, minutes, seconds)
        val spannableString = SpannableString(text)

        // Every run of digits in the formatted text is coloured, including any digits that are
        // part of the string resource itself.
        val pt = Pattern.compile("\\d+")
        val m: Matcher = pt.matcher(text)

        var previousIndex = 0
        while (m.find()) {
            val part = m.group()
            // Searching from the end of the previous match keeps a repeated number, such as "1 ...
            // 1", from colouring the first occurrence twice.
            val start = text.indexOf(part, previousIndex)
            previousIndex = start + part.length
            spannableString.setSpan(ForegroundColorSpan(Color.RED), start, previousIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }

        return spannableString
    }

    /**
     * This observer's purpose is to call a method to keep track of the time an access code will expire.
     */
    private val orderObserver = Observer<Resource<MobileCashOrder?>> { resource ->
        if (resource is Resource.Success) {
            // Every Success, including a reload or a newly created order, restarts the countdown.
            resource.data?.let { watchOrderForExpiration(it) }
        }
    }

    /**
     * Starts observing the order so that its expiration is tracked
     */
    init {
        // orderObserver is declared above this block. Initializers run in source order, so this
        // block must stay below that declaration.
        orderLiveData.observeForever(orderObserver)
    }
}

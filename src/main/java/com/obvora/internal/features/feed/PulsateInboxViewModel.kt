/*
 * Backs the inbox screen. On construction it starts loading the user data (on a coroutine) and the
 * settings (through an Rx single), each into its own LiveData. loadFragment turns a launch bundle
 * into a selected feed item plus a navigation action id, or into an alert message. Subscriptions
 * share one CompositeDisposable and coroutines share one scope, and both are released in
 * onCleared.
 */
package com.obvora.internal.features.feed

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.obvora.R
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.common.PulsateLiveEvent
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

import io.reactivex.rxjava3.disposables.Disposable

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.SingleObserver

import io.reactivex.rxjava3.disposables.CompositeDisposable

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PulsateInboxViewModel : ViewModel() {
    private val mPulsateDataManager: PulsateDataManager = PulsateProvider.getDI().dataManager()

    private val mPulsateUserDataLiveData: MutableLiveData<PulsateUserDataDBO> = MutableLiveData<PulsateUserDataDBO>()
    val pulsateUserDataLiveData: LiveData<PulsateUserDataDBO>
        get() = mPulsateUserDataLiveData

    private val mPulsateSettingsLiveData = MutableLiveData<PulsateSettingsDBO>()
    val pulsateSettingsLiveData: LiveData<PulsateSettingsDBO>
        get() = mPulsateSettingsLiveData

    private val mSelectedInboxItemLiveData = MutableLiveData<PulsateFeedItem>()
    val selectedFeedItemLiveData: LiveData<PulsateFeedItem>
        get() = mSelectedInboxItemLiveData

    /**
     * The alert LiveData below is this same object, so values set here reach observers of
     * alertMessageLiveData.
     */
    private var mAlertMessageLiveEvent = PulsateLiveEvent<String>()
    private val mAlertMessageLiveData: MutableLiveData<String> =
        mAlertMessageLiveEvent // Used by the View(s)
    val alertMessageLiveData: LiveData<String>
        get() = mAlertMessageLiveData

    private val mDestinationLiveEvent = PulsateLiveEvent<Int>()
    private val mNavigationDestinationLiveData: MutableLiveData<Int> =
        mDestinationLiveEvent // Used by the View(s)
    val navigationDestinationLiveData: LiveData<Int>
        get() = mNavigationDestinationLiveData

    private val mCompositeDisposable = CompositeDisposable()
    /**
     * SupervisorJob keeps one failed child from cancelling the scope. Blocking calls run on IO,
     * and results are moved to Main before being posted.
     */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Reports failures that escape a coroutine launched with it, so they are logged rather than
     * rethrown.
     */
    private val mHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
        }
    }

    /**
     * Set on the first non-null bundle, so any later call returns at once, even if that first call
     * stopped early on missing fields or an expiry.
     */
    private var didNavigate = false

    fun loadFragment(bundle: Bundle?) {
        if (bundle == null || didNavigate) {
            return
        }
        didNavigate = true

        val fragmentToLoad = bundle.getString("PULSATE_ACTIVITY_NAME", "")
        val feedItemGuid = bundle.getString("PULSATE_GUID", "")
        // The expiry is kept as a string. An empty or non-numeric value parses to null, which
        // counts as 0 and skips the expiry check.
        val expiryEpochTimeSeconds = bundle.getString("PULSATE_EXPIRY", "")
        val ctaOrigin = bundle.get("PULSATE_CTA_ORIGIN") as PulsateConstants.CTAOrigin?

        if (fragmentToLoad.isEmpty() || feedItemGuid.isEmpty()) {
            return
        }

        // Whole seconds, to match the unit of the expiry value.
        val currentTimeInEpochTimeSeconds = System.currentTimeMillis() / 1000

        // If the notification has an expiry time, check it's okay for the user to access it
        if ((expiryEpochTimeSeconds.toLongOrNull() ?: 0L) != 0L) {
            // For example, an expiry of "1000" checked when now is 2000 is in the past, so the
            // user sees an alert and no fetch is made.
            if ((expiryEpochTimeSeconds.toLongOrNull() ?: 0L) < currentTimeInEpochTimeSeconds) {
                setAlertMessageLiveData("This notification has expired.")
                return
            }
        }

        // Only "ThreadActivity" is fetched as "talk". "CardThreadActivity" and every other name
        // are fetched as "campaign".
        val type =
            if (fragmentToLoad == "ThreadActivity") "talk" else "campaign"

        mPulsateDataManager.getInboxItem(feedItemGuid, type)
            .subscribe(object :
                Observer<PulsateFeedItem> {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onNext(pulsateFeedItem: PulsateFeedItem) {
                    setSelectedInboxItem(pulsateFeedItem)

                    // For a name not listed here, the item is still selected but no navigation
                    // event is sent.
                    when (fragmentToLoad) {
                        "CardFrontActivity" -> setNavigationDestination(
                            R.id.action_pulsateFeedFragment_to_pulsateCardFrontFragment
                        )
                        "CardBackActivity" -> setNavigationDestination(
                            R.id.action_pulsateFeedFragment_to_pulsateCardBackFragment
                        )
                        "CardThreadActivity" -> setNavigationDestination(
                            R.id.action_pulsateFeedFragment_to_pulsateCardThreadFragment
                        )
                        "ThreadActivity" -> setNavigationDestination(
                            R.id.action_pulsateFeedFragment_to_pulsateThreadFragment
                        )
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    setAlertMessageLiveData("Downloading the notification failed.")
                }
            })
    }

    /**
     * Cancelling the scope stops a pending user-data load from writing to LiveData after the
     * ViewModel is gone.
     */
    public override fun onCleared() {
        super.onCleared()

        PulsateProvider.getDI().inboxManager().apply {
            clearCardImpressionList()
            cleanup()
        }

        // clear() disposes every added subscription, and the container can still accept new ones.
        mCompositeDisposable.clear()
        mScope.cancel()
    }

    /**
     * Kotlin runs initializers in declaration order, so this block must stay below the scope,
     * handler, disposable and LiveData fields it uses. Reading these getter-only properties is
     * what starts the loads.
     */
    init {
        pulsateUserData
        pulsateSettings
    }

    /**
     * Has no backing field, so each read subscribes again and issues a new settings request.
     */
    private val pulsateSettings: Unit
        get() {
            mPulsateDataManager.getPulsateSettings().subscribe(object :
                SingleObserver<PulsateSettingsDBO> {
                override fun onSuccess(pulsateSettingsDBO: PulsateSettingsDBO) {
                    mPulsateSettingsLiveData.value = pulsateSettingsDBO
                }

                override fun onError(e: Throwable) {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                }

                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }
            })
        }

    private val pulsateUserData: Unit
        get() {
            // The try/catch handles Exceptions from getUserData. mHandler covers anything else
            // that escapes the coroutine.
            mScope.launch(mHandler) {
                try {
                    val pulsateUserData = PulsateProvider.getDI().userUseCases().getUserData()
                    // LiveData.value must be set on the main thread, so the result is switched
                    // there from the IO dispatcher.
                    withContext(Dispatchers.Main) {
                        mPulsateUserDataLiveData.value = pulsateUserData
                    }
                } catch (exception: Exception) {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
                }
            }
        }

    // region Setters
    fun setAlertMessageLiveData(alertMessage: String) {
        mAlertMessageLiveEvent.value = alertMessage
    }

    fun setNavigationDestination(navigationDestination: Int) {
        mDestinationLiveEvent.value = navigationDestination
    }

    /**
     * Accepts null, so callers can clear the selection.
     */
    fun setSelectedInboxItem(feedItem: PulsateFeedItem?) {
        mSelectedInboxItemLiveData.value = feedItem
    }
    // endregion
}

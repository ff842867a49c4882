/*
 * Keeps the push badge count as the server's unread total plus local per-GUID adjustments, and
 * pushes each new value to the one registered listener. It also passes FCM callbacks on to
 * PulsateFcmHandler and reads and writes the user's push-enabled setting through the user use
 * cases and the data manager. Badge state lives in plain fields that any caller can change. Of the
 * lifecycle events, only session events are acted on, and they are only logged.
 */
package com.obvora.internal.features.fcm

import com.google.firebase.messaging.RemoteMessage
import com.obvora.external.pulsate.listener.IPulsateBadgeUpdateListener
import com.obvora.external.pulsate.listener.IPulsateValueListener
import com.obvora.external.pulsate.manager.sub.IPulsateFcmManager
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.feed.cards.PulsateFeed
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.user.use_case.PulsateUserField
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import com.obvora.internal.lifecycle.PulsateLifecycleListener
import com.obvora.internal.lifecycle.events.PulsateActivityEvent
import com.obvora.internal.lifecycle.events.PulsateAppEvent
import com.obvora.internal.lifecycle.events.PulsateFragmentEvent
import com.obvora.internal.lifecycle.events.PulsateSessionEvent
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.launch
import java.util.HashMap

internal class PulsateFcmManager(
    val pulsateDataManager: PulsateDataManager,
    private val pulsateUserUseCases: PulsateUserUseCases,
) : PulsateLifecycleListener(), IPulsateFcmManager {

    //<editor-fold desc="GLOBAL VARIABLES">
    private var mBadgeCount = 0
    /**
     * It starts as null, which makes the first call to setBadgeUpdateListener fetch the unread
     * count from the server.
     */
    private var mBadgeCountUpdateListener: IPulsateBadgeUpdateListener? = null
    /**
     * Maps a notification GUID to the last change value given for it. The same mutable map is
     * public and is returned by getLocalBadgeChanges, so outside changes affect every later total.
     */
    val mBadgeLocalChange = HashMap<String, Int>()
    //</editor-fold>

    //<editor-fold desc="PRIVATE METHODS">
    private fun handleSessionEvent(event: PulsateSessionEvent) {
        log("PulsateFcmManager - handleSessionEvent()")
        when (event) {
            PulsateSessionEvent.OnDefault -> {
            }
            is PulsateSessionEvent.OnPulsateSessionStart -> {
            }
            is PulsateSessionEvent.OnPulsateSessionBlock -> {
            }
            is PulsateSessionEvent.OnPulsateSessionEnd -> {
            }
            is PulsateSessionEvent.OnPulsateLogout -> {
            }
        }
    }

    /**
     * Stores newValue as the GUID's change and returns only the difference from the old one. For
     * example, a stored 2 and a newValue of 5 return 3, while a GUID with nothing stored returns
     * newValue itself.
     */
    private fun getActualBadgeChange(guid: String, newValue: Int): Int {
        val currentValue = mBadgeLocalChange[guid] ?: 0
        mBadgeLocalChange[guid] = newValue
        return newValue - currentValue
    }

    /**
     * Sums the stored per-GUID changes. For example, {a: -1, b: -1} gives -2.
     */
    private fun getTotalBadgeChange(): Int {
        var change = 0
        mBadgeLocalChange.forEach { (_, value) -> change += value }
        return change
    }

    private fun log(message: String) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_PULSATE_FCM_MANAGER,
            PulsateLogTag.PULSATE_FCM_MANAGER,
            message,
        )
    }
    //</editor-fold>

    //<editor-fold desc="INTERNAL METHODS">
    fun changeBadgeCountLocally(guid: String, change: Int) {
        log("PulsateFeedManager - updateBadgeCountFromPush()")
        // Because only the difference is applied, repeating a call with the same guid and change
        // adds nothing the second time.
        val actualBadgeChange = getActualBadgeChange(guid, change)
        mBadgeCount += actualBadgeChange
        // The count is floored at zero. For example, a count of 1 with a difference of -3 becomes
        // 0, not -2.
        if (mBadgeCount < 0) {
            mBadgeCount = 0
        }
        mBadgeCountUpdateListener?.onBadgeUpdate(mBadgeCount)
    }

    fun getLocalBadgeChanges() = mBadgeLocalChange

    fun resetLocalChanges() = mBadgeLocalChange.clear()

    fun updateBadgeCount() {
        log("PulsateFcmManager - updateBadgeCount()")
        // Each emitted feed replaces the count with the server's totalUnread plus the local
        // changes, with no floor at zero. For example, 4 unread with changes of -2 gives 2. Errors
        // are ignored, so the count keeps its last value.
        pulsateDataManager.unreadMessages.subscribe(object : Observer<PulsateFeed> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: PulsateFeed) {
                log("PulsateFcmManager - updateBadgeCount() - mBadgeCountUpdateListener = $mBadgeCountUpdateListener")
                log("PulsateFcmManager - updateBadgeCount() - pulsateInboxResponse.totalUnread = ${t.totalUnread}")
                mBadgeCount = t.totalUnread
                mBadgeCount += getTotalBadgeChange()
                mBadgeCountUpdateListener?.onBadgeUpdate(mBadgeCount)
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        })
    }

    fun updateBadgeCountFromPush(badge: Int): Int {
        log("PulsateFeedManager - updateBadgeCountFromPush()")
        // The badge from the push replaces the current count before the local changes are added.
        mBadgeCount = badge
        mBadgeCount += getTotalBadgeChange()
        // Whatever the listener returns becomes the stored and returned count. With no listener,
        // the count becomes -1.
        mBadgeCount = mBadgeCountUpdateListener?.onBadgeUpdate(mBadgeCount) ?: -1
        return mBadgeCount
    }
    //</editor-fold>

    //<editor-fold desc="INITIALIZATION">
    init {
        log("PulsateFcmManager - init")
    }
    //</editor-fold>

    //<editor-fold desc="OVERRIDE METHODS">
    override fun onMessageReceived(remoteMessage: RemoteMessage?): Boolean {
        log("PulsateFcmManager - onMessageReceived(remoteMessage = $remoteMessage)")
        return PulsateFcmHandler.onMessageReceived(remoteMessage)
    }

    override fun onNewToken(token: String) {
        log("PulsateFcmManager - onNewToken(token = $token)")
        PulsateFcmHandler.onNewToken(token)
    }

    override fun onPulsateActivityEvent(event: PulsateActivityEvent) {
    }

    override fun onPulsateAppEvent(event: PulsateAppEvent) {
    }

    override fun onPulsateFragmentEvent(event: PulsateFragmentEvent) {
    }

    override fun onPulsateSessionEvent(event: PulsateSessionEvent) {
        handleSessionEvent(event)
    }

    override fun setBadgeUpdateListener(listener: IPulsateBadgeUpdateListener?) {
        log("PulsateFeedManager - setUnreadCountUpdateListener(listener = $listener)")
        // A fetch happens only when no listener was set before. Replacing an existing listener
        // keeps the current count without notifying the new one.
        if (mBadgeCountUpdateListener == null) {
            mBadgeCountUpdateListener = listener
            updateBadgeCount()
        } else {
            mBadgeCountUpdateListener = listener
        }
    }

    override fun isPushNotificationEnabled(listener: IPulsateValueListener<Boolean>?) {
        log("PulsateFcmManager - isPushNotificationEnabled(listener = $listener)")

        // Failures from getUserData reach the listener's onError rather than the exception
        // handler.
        mScope.launch(mHandler) {
            try {
                val user = pulsateUserUseCases.getUserData()
                listener?.onSuccess(user.isPushEnabled)
            } catch (e: Exception) {
                listener?.onError(e)
            }
        }
    }

    override fun setPushNotificationEnabled(enabled: Boolean) {
        log("PulsateFcmManager - setPushNotificationEnabled(enabled = $enabled)")
        mScope.launch(mHandler) {
            // The user field is written first. If that call throws, the preference below is never
            // stored, and the exception goes to the handler.
            pulsateUserUseCases.updateUserData(PulsateUserField.UPDATE_PUSH, if (enabled) "true" else "false")
            // Store the push preference flipped (disabled = !enabled)
            pulsateDataManager.setPushPreferences(!enabled).subscribe(object :
                    Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Any) {
                }

                // Preference storage errors are only reported; the user-data change made above is
                // not undone.
                override fun onError(e: Throwable) {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                }

                override fun onComplete() {
                }
            })
        }
    }
    //</editor-fold>
}

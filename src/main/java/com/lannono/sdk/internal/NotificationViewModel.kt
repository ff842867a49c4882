/*
 * Tracks whether notification mode is on and turns a saved-state bundle into a transaction through
 * a use case, showing a loading indicator while that runs. Failed transactions are posted as
 * pop-up error notifications. The companion check decides which authenticator handlers qualify.
 */
package com.lannono.sdk.internal

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.lannono.sdk.authentication.domain.usecase.intervention.InterventionHandler
import java.util.concurrent.atomic.AtomicBoolean
import io.reactivex.disposables.Disposable

internal class NotificationViewModel(
    private val savedStateStore: SavedStateHandle,
    private val sharedElementHost: SharedElementHost,
    context: Context,
) : ViewModel() {
    private val serviceLocator = ServiceLocator.getInstance()
    private val loadingView = SdkComponentProvider.getInstance()
    private val popupNotifications = MutableLiveData<PopupErrorNotification>()
    private val notificationProcessor: TransactionFromNotificationUseCase = ServiceLocator.getInstance().let { locator ->
        // Resolved through the locator's indirect dispatch, with the locator and the context as arguments
        ServiceLocator.dispatch(arrayOf<Any?>(locator, context), -1485711311, 1485711312, System.identityHashCode(locator)) as TransactionFromNotificationUseCase
    }
    /**
     * The flag is atomic so that reads and writes across threads see a single value. It starts
     * disabled.
     */
    private val notificationEnabled = AtomicBoolean(false)

    fun updateNotificationMode(notificationMode: NotificationMode): Boolean {
        // Returns true only when the mode actually changes, for example from false to true.
        // Passing the same mode again returns false.
        if (notificationEnabled.get() != notificationMode.enabled) {
            notificationEnabled.set(notificationMode.enabled)
            return true
        }

        return false
    }

    fun observeNotification(savedInstanceState: Bundle?): Disposable? =
        savedInstanceState?.getBundle("notification_mode")?.let {
            notificationProcessor.execute(savedInstanceState)
                .doOnSubscribe { loadingView.showLoadingIndicator() }
                .doFinally { loadingView.hideLoadingIndicator() }
                .subscribe(this::handleNotificationTransactionResult)
        }

    private fun handleNotificationTransactionResult(value: TransactionFromNotificationUseCase.Result) {
        // Only Failure results reach observers, as a pop-up of their error; any other result is dropped. postValue lets this
        // run off the main thread.
        if (value is TransactionFromNotificationUseCase.Result.Failure) {
            popupNotifications.postValue(PopupErrorNotification(value.errorInfo))
        }
    }

    companion object {
        /**
         * A null handler, a CollectionAuthenticator and an InterventionHandler are rejected; any
         * other handler qualifies.
         */
        fun canHandle(drawableState: AuthenticatorHandler?) = drawableState != null
                && drawableState !is CollectionAuthenticator
                && drawableState !is InterventionHandler
    }
}

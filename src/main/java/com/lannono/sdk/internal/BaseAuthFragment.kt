/*
 * Gives authentication fragments one slot for a pending action, a cancel-transaction bottom sheet
 * that waits for the started state, and behavior recording gated on data collection.
 * showRejectOptions either shows the sheet at once or stores a ShowRejectOptionsEvent. onStart
 * first starts data collection when allowed, then replays that event and clears the slot unless
 * the subclass is a PendingActionRetainer. markAuthenticationEventInProgress writes the same slot,
 * so it replaces any queued reject request. sendBehavior waits for collection before it records
 * and reports.
 */
package com.lannono.sdk.internal

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import com.lannono.arocontroller.authentication.model.MechanismType
import com.lannono.datacollector.behavior.SourceUi
import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker
import com.lannono.sdk.common.domain.bus.ErrorEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Base fragment handling pending actions, the reject options bottom sheet and behavior recording.
 */
abstract class BaseAuthFragment : Fragment() {
    private val mProvider: SdkComponentProvider = SdkComponentProvider.getInstance()
    private val mLogger: SdkLogger = mProvider.logger
    /**
     * Scoped to the host activity, so sibling fragments of that activity share one collector
     * state.
     */
    val dataCollectorViewModel: DataCollectorViewModel by activityViewModels()

    /**
     * Must be set before sendBehavior's coroutine reaches recordBehavior, or the access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var behaviorTracker: BehaviorTracker

    open var isShowErrorEnabled: Boolean = true

    @JvmField
    var mDefaultUiPresenter: com.lannono.sdk.authentication.ui.common.presentation.UiPresenter = mProvider.createDefaultUiPresenter()

    private var mCancelTransactionDialogFragment: CancelTransactionDialog? = null

    private var mPendingActionEvent: PendingActionEvent? = null

    fun markAuthenticationEventInProgress() {
        mPendingActionEvent = AuthenticationInProgressEvent()
    }

    open fun onErrorEvent(error: ErrorEvent) {}

    open fun onRetryEvent(event: ErrorEvent?) {}

    open fun onCancelEvent() {}

    override fun onStart() {
        super.onStart()
        startCollectingDataIfAllowed()
        // Only a queued reject request is replayed; an AuthenticationInProgressEvent is left alone
        // here.
        when (mPendingActionEvent) {
            is ShowRejectOptionsEvent -> showCancelTransactionBottomSheet()
        }
        // Runs whether or not anything was replayed, so a non-retainer also loses its
        // authentication-in-progress mark on every start.
        if (this !is PendingActionRetainer) markPendingActionCompleted()
    }

    private fun showCancelTransactionBottomSheet() {
        val fm: FragmentManager = childFragmentManager
        // The reference is kept so dismissRejectOptions can close this sheet later.
        mCancelTransactionDialogFragment = CancelTransactionDialog.newInstance()
        mCancelTransactionDialogFragment?.show(fm, CANCEL_FRAGMENT_TAG)
    }

    open fun showRejectOptions() {
        // A detached fragment drops the request without queuing it.
        if (!isAdded) {
            return
        }

        when {
            lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) -> {
                showCancelTransactionBottomSheet()
            }

            else -> {
                // For example, a call while the state is CREATED stores the event, and the next
                // onStart shows the sheet.
                mPendingActionEvent = ShowRejectOptionsEvent()
            }
        }
    }

    fun dismissRejectOptions() {
        // With no sheet or a detached fragment this does nothing and keeps the reference.
        if (mCancelTransactionDialogFragment != null && isAdded) {
            mCancelTransactionDialogFragment?.dismiss()
            mCancelTransactionDialogFragment = null
        }
    }

    fun markPendingActionCompleted() {
        mPendingActionEvent = null
    }

    fun hasPendingActionCompleted(): Boolean = mPendingActionEvent == null

    fun setTestingDefaultUiPresenter(presenter: com.lannono.sdk.authentication.ui.common.presentation.UiPresenter) {
        mDefaultUiPresenter = presenter
    }

    private fun startCollectingDataIfAllowed() {
        if (shouldPerformDataCollection()) startCollectingData()
    }

    abstract fun startCollectingData()

    open fun shouldPerformDataCollection(): Boolean = true

    suspend fun waitIfDataIsBeingCollected() {
        // The indicator is shown before waiting and is not hidden by this method.
        mDefaultUiPresenter.showLoadingIndicator()
        dataCollectorViewModel.awaitCollection()
    }

    fun sendBehavior(
        eventName: String,
        mechanismType: MechanismType,
        sourceUi: SourceUi,
        reportToPolicyEngine: () -> Unit,
    ) {
        // A new scope on the main dispatcher, not tied to this fragment's lifecycle.
        CoroutineScope(Dispatchers.Main).launch {
            waitIfDataIsBeingCollected()
            if (dataCollectorViewModel.shouldRecordBehavior()) {
                dataCollectorViewModel.recordBehavior(behaviorTracker, eventName, mechanismType, sourceUi)
                // Runs only after a behavior is recorded, so a refused recording also skips the
                // report.
                reportToPolicyEngine()
            }
        }
    }

    fun isAuthenticationInProgress(): Boolean = mPendingActionEvent is AuthenticationInProgressEvent

    companion object {
        const val PAYMENT_DATA = "PAYMENT_DATA"
        const val TRANSACTION_TITLE = "TRANSACTION_TITLE"
        const val TRANSACTION_DESCRIPTION = "TRANSACTION_DESCRIPTION"
        const val REQUIREMENT_DATA_KEY = "REQUIREMENT_DATA_KEY"
        const val CALLSIGN_DATA_KEY = "CALLSIGN_UI_DATA_KEY"
        const val GENERIC_DATA_KEY = "GENERIC_DATA_KEY"
        const val MECHANISM_TYPE_KEY = "MECHANISM_TYPE_KEY"
        const val AUTH_METADATA_KEY = "AUTHENTICATOR_METADATA"
        const val AUTH_UI_DATA_KEY = "AUTHENTICATOR_UI_DATA_KEY"
        const val CALLSIGN_TEST_MODE_KEY = "CALLSIGN_TEST_MODE_KEY"
        const val PIN_CONFIGURATION_KEY = "CONFIGURATION_KEY"
        const val BEHAVIOR_RECORDING_ENABLED = "BEHAVIOR_RECORDING_ENABLED"

        private const val CANCEL_FRAGMENT_TAG: String = "CANCEL_FRAGMENT"
    }
}

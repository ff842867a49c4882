/*
 * Keeps the latest error and a pair of callbacks set by onErrorEvent; cancel and retry each
 * dismiss the dialog first and then run the matching callback, which is skipped if onErrorEvent
 * never ran.
 */
package com.lannono.sdk.authentication.ui.common.view

import androidx.fragment.app.DialogFragment
import com.lannono.sdk.common.domain.bus.ErrorEvent

abstract class CustomErrorDialogFragment : DialogFragment() {

    var currentError: ErrorEvent? = null
        get() {
            return field
        }
    private var onCancel: (() -> Unit)? = null
    private var onRetry: (() -> Unit)? = null
    open var errorTypeList: List<ExposedCallsignError> = emptyList()

    open fun cancel() {
        dismiss()
        onCancel?.invoke()
    }

    /**
     * Each call replaces the stored error and both callbacks.
     */
    fun onErrorEvent(
        error: ErrorEvent,
        onCancel: () -> Unit,
        onRetry: () -> Unit
    ) {
        currentError = error
        this.onCancel = onCancel
        this.onRetry = onRetry
    }

    open fun retry() {
        dismiss()
        onRetry?.invoke()
    }
}

package com.lannono.sdk.internal

import android.app.Activity
import android.view.View

/**
 * A retry-cancel dialog that allows for custom callbacks and labels.
 *
 * This class is similar to [RetryCancelDialog] but provides more flexibility by allowing:
 * - Custom title text
 * - Custom retry and cancel button labels
 * - Separate callbacks for retry and cancel actions
 * - Optional callbacks (can be null for no operation)
 *
 * @param host The [DialogController] instance to manage dialog lifecycle
 * @param title The dialog title text
 * @param message The dialog message text
 * @param retryLabel The label for the retry button
 * @param cancelLabel The label for the cancel button
 * @param onRetry Callback to execute when retry is clicked (optional)
 * @param onCancel Callback to execute when cancel is clicked (optional)
 */
class CustomRetryCancelDialog(
    private val host: DialogController,
    private val title: String,
    private val message: String,
    private val retryLabel: String,
    private val cancelLabel: String,
    private val onRetry: (() -> Unit)?,
    private val onCancel: (() -> Unit)?
) : (Activity) -> Unit {

    /**
     * Invoking this object as an (Activity) -> Unit shows the dialog on that activity.
     */
    override fun invoke(activity: Activity) {
        showRetryCancelDialog(activity)
    }

    fun showRetryCancelDialog(activity: Activity) {
        val builder = CallsignAlertDialog.Builder(activity)
        builder.title = title
        builder.message = message
        builder.positiveText = retryLabel
        // Each button dismisses the tracked dialog first, then runs its callback. A null callback
        // means the button only dismisses.
        builder.positiveListener = View.OnClickListener {
            host.closeDialog(onRetry)
        }
        builder.negativeText = cancelLabel
        builder.negativeListener = View.OnClickListener {
            host.closeDialog(onCancel)
        }
        builder.cancelable = false
        // The dialog is stored on the controller so that an activity pause dismisses it. This
        // overwrites any reference held before.
        host.dialog = builder.build()
        host.dialog?.show()
    }
}

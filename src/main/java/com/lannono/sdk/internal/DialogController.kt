/*
 * Shows alert dialogs over a host activity. Messages and errors are posted to the main thread and
 * shown as a separate dialog only while the app is in the foreground. Retry dialogs are built
 * directly and kept in the dialog field. A lifecycle observer is registered on the UI thread at
 * construction; it dismisses and clears that tracked dialog when the activity pauses. Dialog
 * methods read the activity through the weak reference and log or do nothing once it is cleared.
 */
package com.lannono.sdk.internal

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.lannono.sdk.R
import java.lang.ref.WeakReference

class DialogController(activity: ComponentActivity) {

    companion object {
        private val TAG = DialogController::class.java.simpleName
    }

    /**
     * Holds only the latest retry dialog. Each retry call overwrites it without dismissing the
     * previous one.
     */
    internal var dialog: CallsignAlertDialog? = null
    private val hostActivity: ComponentActivity = activity
    @JvmField
    val activityRef = WeakReference(activity)
    private val logger: SdkLogger =
        SdkComponent.getInstance().getLogger()

    // Dismisses the current dialog when the activity pauses
    private val lifecycleObserver = LifecycleEventObserver { lifecycleOwner, event ->
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                dialog?.dismiss()
                dialog = null
            }
            else -> {}
        }
    }

    init {
        // runOnUiThread runs the registration at once when constructed on the UI thread and posts
        // it otherwise, since lifecycle observers are added on the main thread.
        hostActivity?.runOnUiThread { registerLifecycleObserver() }
    }

    private fun registerLifecycleObserver() {
        hostActivity.lifecycle.addObserver(lifecycleObserver)
    }

    fun showError(
        title: String?,
        message: String?,
        isError: Boolean,
        onDismiss: () -> Unit
    ) {
        val activity = activityRef.get()

        if (activity == null) {
            val errorMessage = "Activity is null"
            logger.log(TAG, errorMessage)
            return
        }

        // A null message is logged and nothing is shown; a null title is passed through.
        message ?: run {
            val errorMessage = "No (error: $isError) message to show"
            logger.log(TAG, errorMessage)
            return
        }

        // Posting defers the foreground check in displayDialog until the dialog is about to be
        // shown.
        Handler(Looper.getMainLooper()).post {
            displayDialog(title, message, isError, onDismiss)
        }
    }

    fun showErrorMessage(message: String?) {
        showError(null, message, true) {}
    }

    // Shows the dialog only while the app is in the foreground and the activity is not finishing
    private fun displayDialog(
        title: String?,
        message: String,
        isError: Boolean,
        onDismiss: () -> Unit
    ) {
        val application = ProcessLifecycleOwner.get()
        // STARTED means some activity of the process is visible. When the app is backgrounded the
        // state drops to CREATED, so the message is only logged.
        if (application.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) &&
            !activityRef.get()!!.isFinishing
        ) {
            activityRef.get()?.let {
                // This dialog is not stored in the dialog field, so neither pausing nor
                // closeDialog dismisses it.
                MessageDialog(it)
                    .show(title, message, isError, onDismiss)
            }
        } else {
            val errorMessage = "Application not started"
            logger.log(TAG, errorMessage)
        }
    }

    /**
     * Leaves the field set after dismissing, and calls onSuccess even when there is no dialog.
     */
    fun closeDialog(onSuccess: (() -> Unit)?) {
        dialog?.dismiss()
        onSuccess?.invoke()
    }

    fun showTitledRetryDialog(title: String, message: String) {
        activityRef.get()?.apply {
            val builder = CallsignAlertDialog.Builder(this)
            builder.title = title
            builder.message = message
            builder.positiveText = getString(R.string.cs_dialog_button_retry)
            builder.positiveListener = View.OnClickListener {
                closeDialog(null)
            }
            builder.cancelable = false
            dialog = builder.build()
            dialog?.show()
        }
    }

    /**
     * Same as showTitledRetryDialog, but without a title.
     */
    fun showRetryDialog(message: String) {
        activityRef.get()?.apply {
            val builder = CallsignAlertDialog.Builder(this)
            builder.message = message
            builder.positiveText = getString(R.string.cs_dialog_button_retry)
            builder.positiveListener = View.OnClickListener {
                closeDialog(null)
            }
            builder.cancelable = false
            dialog = builder.build()
            dialog?.show()
        }
    }
}

package app.bridge

import android.app.AlertDialog
import android.content.Context

/**
 * Plain alerts for the bridges' outcomes: a message with one button, marked as success or failure.
 */
object DialogHelper {

    /** The alert shown for each bridge request, so a request never stacks two alerts. */
    private val shown = HashMap<String, AlertDialog>()

    /** Shows the outcome of the request with the given id, replacing that request's earlier alert. */
    fun show(
        context: Context,
        requestId: String,
        message: String,
        success: Boolean,
        cancelable: Boolean,
        buttonText: String
    ) {
        shown.remove(requestId)?.dismiss()
        shown[requestId] = build(context, null, message, success, cancelable, buttonText).also { dialog ->
            dialog.setOnDismissListener { shown.remove(requestId, dialog) }
        }
    }

    fun showDialog(
        context: Context,
        title: String,
        message: String,
        success: Boolean,
        cancelable: Boolean,
        buttonText: String
    ) {
        build(context, title, message, success, cancelable, buttonText)
    }

    fun showCustomAlert(
        context: Context,
        title: String,
        message: String,
        success: Boolean,
        cancelable: Boolean,
        buttonText: String
    ) {
        build(context, title, message, success, cancelable, buttonText)
    }

    private fun build(
        context: Context,
        title: String?,
        message: String,
        success: Boolean,
        cancelable: Boolean,
        buttonText: String
    ): AlertDialog = AlertDialog.Builder(context)
        .setIcon(if (success) android.R.drawable.ic_dialog_info else android.R.drawable.ic_dialog_alert)
        .setTitle(title?.takeIf { it.isNotEmpty() })
        .setMessage(message)
        .setCancelable(cancelable)
        .setPositiveButton(buttonText.ifEmpty { context.getString(android.R.string.ok) }) { dialog, _ -> dialog.dismiss() }
        .show()
}

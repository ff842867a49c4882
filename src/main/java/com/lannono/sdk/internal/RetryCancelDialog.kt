/*
 * Builds and shows a non-cancelable two-button dialog on an activity, and implements (Activity) ->
 * Unit so it can be passed wherever a function of an activity is expected. Button labels come from
 * string resources. Each button calls host.closeDialog, which dismisses host.dialog and then runs
 * onRetry or onCancel.
 */
package com.lannono.sdk.internal

import android.app.Activity
import android.view.View
import com.lannono.sdk.R

class RetryCancelDialog(
    private val host: DialogController,
    private val message: String,
    private val onRetry: () -> Unit,
    private val onCancel: () -> Unit
) : (Activity) -> Unit {

    override fun invoke(activity: Activity) {
        showRetryCancelDialog(activity)
    }

    fun showRetryCancelDialog(activity: Activity) {
        val builder = CallsignAlertDialog.Builder(activity)
        builder.message = message
        builder.positiveText = activity.getString(R.string.cs_dialog_button_retry)
        builder.positiveListener = View.OnClickListener {
            host.closeDialog(onRetry)
        }
        builder.negativeText = activity.getString(R.string.cs_dialog_button_cancel)
        builder.negativeListener = View.OnClickListener {
            host.closeDialog(onCancel)
        }
        builder.cancelable = false
        host.dialog = builder.build()
        host.dialog?.show()
    }
}

/*
 * Shows an alert with a single OK button that the user cannot cancel; tapping OK dismisses the
 * dialog and then runs onDismiss.
 */
package com.lannono.sdk.internal

import android.app.Activity
import android.view.View
import com.lannono.sdk.R

/** A one-button message; an error without a title gets the generic error title. */
internal class MessageDialog(private val activity: Activity) {

    fun show(title: String?, message: String, isError: Boolean, onDismiss: () -> Unit) {
        val dialog = CallsignAlertDialog(activity)
        // A given title is always used; without one, an error gets the generic error title and any
        // other message has no title.
        dialog.title = title ?: if (isError) activity.getString(R.string.cs_error_something_went_wrong) else null
        dialog.message = message
        dialog.positiveText = activity.getString(R.string.cs_dialog_button_ok)
        dialog.positiveListener = View.OnClickListener {
            dialog.dismiss()
            onDismiss()
        }
        dialog.cancelable = false
        dialog.show()
    }
}

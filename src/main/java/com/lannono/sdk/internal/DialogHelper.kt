/*
 * Builds non-cancelable AlertDialogs in the CallsignDialog style from the Context given at
 * construction and shows each one at once, keeping nothing between calls. The variants differ only
 * in how a button tap reaches the caller: a raw click listener, plain Kotlin callbacks, or a
 * single button whose label depends on a retry flag.
 */
package com.lannono.sdk.internal

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.lannono.sdk.R

class DialogHelper(private val context: Context) {

    fun showTwoButtonDialog(
        title: String?, message: String,
        listener: DialogInterface.OnClickListener, positiveButton: String, negativeButton: String
    ) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.CallsignDialog)
        // With cancelling off, back presses and outside taps do nothing, so a button is the only
        // way out. The negative button reports nothing to the caller, while the caller's listener
        // handles the positive tap.
        builder.setTitle(title).setMessage(message).setCancelable(false)
            .setPositiveButton(positiveButton, listener)
            .setNegativeButton(negativeButton) { dialog, i ->
                dialog.dismiss()
            }
        val dialog: AlertDialog = builder.create()
        dialog.show()

    }

    /** A two-button dialog whose buttons run the given callbacks; either button closes it. */
    fun showDialog(
        title: String?, message: String, positiveText: String, negativeText: String,
        positiveCallback: () -> Unit, negativeCallback: () -> Unit
    ) {
        // Each callback ignores the dialog and which-button arguments the platform passes.
        AlertDialog.Builder(context, R.style.CallsignDialog)
            .setTitle(title).setMessage(message).setCancelable(false)
            .setPositiveButton(positiveText) { _, _ -> positiveCallback() }
            .setNegativeButton(negativeText) { _, _ -> negativeCallback() }
            .create().show()
    }

    fun showOneButtonDialog(title: String?, message: String, isRetry: Boolean, onClickListener: () -> Unit) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.CallsignDialog)
        // The one label comes from string resources: the retry text when isRetry is true,
        // otherwise the OK text.
        val buttonName = if (isRetry) {
            context.resources.getString(R.string.cs_dialog_button_retry)
        } else {
            context.resources.getString(R.string.cs_dialog_button_ok)
        }
        // The caller's callback runs before the dismiss, so it still sees the dialog on screen.
        val dialogClickListener = DialogInterface.OnClickListener { dialog, i ->
            onClickListener.invoke()
            dialog.dismiss()
        }
        builder.setTitle(title).setMessage(message).setCancelable(false)
            .setPositiveButton(buttonName, dialogClickListener)
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }
}

/*
 * Builds and shows an alert dialog with a custom layout from nullable settings; each one that is
 * set makes its matching view visible and fills it. Callers set the fields directly or through the
 * nested Builder, then call show. show replaces any dialog from this instance that is still
 * showing, and keeps the new one in dialog so that dismiss can close it.
 */
package com.lannono.sdk.internal

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.lannono.sdk.R

/**
 * Settings are public mutable fields that are read only when show runs, so changes made after show
 * take effect on the next call.
 */
class CallsignAlertDialog(private val context: Context) {

    var title: String? = null
    var message: String? = null
    var positiveText: String? = null
    var positiveListener: View.OnClickListener? = null
    var negativeText: String? = null
    var negativeListener: View.OnClickListener? = null
    var cancelable: Boolean? = null
    var dialog: AlertDialog? = null

    fun show(): CallsignAlertDialog {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.custom_alert_dialog, null)

        val titleView = dialogView.findViewById<TextView>(R.id.cs_alert_title)
        val messageView = dialogView.findViewById<TextView>(R.id.cs_alert_message)
        val positiveButton = dialogView.findViewById<Button>(R.id.cs_alert_positive_button)
        val negativeButton = dialogView.findViewById<Button>(R.id.cs_alert_negative_button)

        // Views are only ever made visible here, so a null title leaves the view with the
        // visibility it had when inflated.
        title?.let {
            titleView.visibility = View.VISIBLE
            titleView.text = it
        }

        message?.let {
            messageView.visibility = View.VISIBLE
            messageView.text = it
        }

        positiveText?.let {
            positiveButton.visibility = View.VISIBLE
            positiveButton.text = it
            positiveButton.setOnClickListener(positiveListener)
        }

        negativeText?.let {
            negativeButton.visibility = View.VISIBLE
            negativeButton.text = it
            negativeButton.setOnClickListener(negativeListener)
        }

        // Closing the earlier dialog first stops one instance from stacking two visible dialogs
        // and losing its reference to the older one.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
            dialog = null
        }

        dialog = AlertDialog
                .Builder(context, R.style.CallsignDialog)
                .setView(dialogView)
                .setCancelable(cancelable ?: true)
                .create()
                .also { it.show() }

        return this
    }

    /**
     * Does nothing when no dialog exists or it is no longer showing; in that case the reference is
     * kept.
     */
    fun dismiss() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
            dialog = null
        }
    }

    /**
     * Collects the same settings as the outer class and copies them into a new instance in build;
     * it never shows the dialog itself.
     */
    class Builder(
            private val context: Context
    ) {
        var negativeText: String? = null
        var message: String? = null
        var positiveText: String? = null
        var negativeListener: View.OnClickListener? = null
        var positiveListener: View.OnClickListener? = null
        var title: String? = null
        var cancelable: Boolean? = null

        fun build(): CallsignAlertDialog {
            return CallsignAlertDialog(context).also {
                it.title = title
                it.message = message
                it.positiveText = positiveText
                it.negativeText = negativeText
                it.cancelable = cancelable
                it.positiveListener = positiveListener
                it.negativeListener = negativeListener
            }
        }
    }
}

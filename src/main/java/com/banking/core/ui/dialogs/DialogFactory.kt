/*
 * Builds rounded-corner DialogFragments whose whole content travels in the arguments Bundle: args
 * writes it and onCreateDialog reads it back. newInstance makes a one-button information dialog
 * that reports to a DialogActionListener. DialogBuilderFactory.build adds a secondary button, tags
 * the dialog with RESULT_DIALOG_ID and reports to a DialogResultListener. Listeners are plain
 * properties set on the fragment right after it is made; they are not in the Bundle.
 */
package com.banking.core.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import dialog.DialogActionListener
import results.DialogResultListener

/**
 * The rounded-corner dialogs of the app's features: an information dialog with one button, and a
 * choice between a primary and a secondary button.
 */
object DialogFactory {

    /** An information dialog of the given type; its listener hears it shown, pressed and dismissed. */
    fun newInstance(
        type: Int,
        listener: DialogActionListener,
        iconType: IconDrawableType,
        title: String,
        body: String,
        afterText: String,
        dialogConstants: DialogConstants
    ): DialogFragment = RoundedCornerDialog().apply {
        // The secondary text is null here, so onCreateDialog adds no negative button and the
        // dialog has only its primary button.
        arguments = args(type, iconType, title, body, afterText, null, dialogConstants.buttonStyle)
        actionListener = listener
    }

    object DialogBuilderFactory {
        /** The primary button confirms (resultCallBack.onDialogConfirmed), the secondary resets. */
        fun build(
            resultCallBack: DialogResultListener,
            iconType: IconDrawableType,
            primaryBtnText: String,
            secondaryBtnText: String,
            title: String,
            summary: String,
            primaryBtnStyle: Int
        ): DialogFragment = RoundedCornerDialog().apply {
            // Every dialog from this builder carries RESULT_DIALOG_ID, so the id handed back to
            // the result listener is always 7000.
            arguments = args(RESULT_DIALOG_ID, iconType, title, summary, primaryBtnText, secondaryBtnText, primaryBtnStyle)
            resultListener = resultCallBack
        }
    }

    /**
     * The id given back through onDialogConfirmed and resetAmount for dialogs made by
     * DialogBuilderFactory.build.
     */
    const val RESULT_DIALOG_ID = 7000

    /**
     * The icon is stored by its enum name so onCreateDialog can restore it with valueOf. A null
     * secondary is stored as null and means the dialog has no second button.
     */
    private fun args(id: Int, icon: IconDrawableType, title: String, body: String, primary: String, secondary: String?, style: Int) =
        Bundle().apply {
            putInt("id", id)
            putString("icon", icon.name)
            putString("title", title)
            putString("body", body)
            putString("primary", primary)
            putString("secondary", secondary)
            putInt("style", style)
        }

    class RoundedCornerDialog : DialogFragment() {
        var actionListener: DialogActionListener? = null
        var resultListener: DialogResultListener? = null

        /**
         * Read from the arguments on each use; requireArguments throws if the fragment was made
         * without them.
         */
        private val dialogId get() = requireArguments().getInt("id")

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val args = requireArguments()
            // The !! and valueOf hold because args always writes a valid IconDrawableType name
            // under "icon".
            val builder = AlertDialog.Builder(requireContext())
                .setIcon(IconDrawableType.valueOf(args.getString("icon")!!).drawable)
                .setTitle(args.getString("title"))
                .setMessage(args.getString("body"))
                .setPositiveButton(args.getString("primary")) { _, _ ->
                    actionListener?.onDialogAction(args.getString("primary").orEmpty())
                    // Each factory method sets only one of the two listeners, so one of these two
                    // calls does nothing.
                    resultListener?.onDialogConfirmed(dialogId)
                }
            args.getString("secondary")?.let { secondary ->
                builder.setNegativeButton(secondary) { _, _ -> resultListener?.resetAmount(dialogId) }
            }
            // Reported while the dialog is being built, before it is on screen.
            actionListener?.onDialogShown(dialogId)
            return builder.create()
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            // A button press also dismisses the dialog, so the action listener hears the press
            // first and then the dismissal.
            actionListener?.onDialogDismissed(dialogId)
        }
    }
}

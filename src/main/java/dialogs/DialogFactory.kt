/*
 * newConfirmationDialog creates a ConfirmationDialog and sets its public fields, which
 * onCreateDialog reads to build a framework AlertDialog. Both buttons are always set with the
 * labels given, so this dialog always shows two buttons. The fields are plain public properties,
 * so a caller can change them before the dialog is shown.
 */
package dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.banking.bankinglibrary.utils.Utils

/**
 * The app's standard dialogs. A button's event, if it has one, is posted on the app's event bus
 * when the button is pressed.
 */
object DialogFactory {

    @JvmStatic
    fun newConfirmationDialog(
        title: String,
        message: String,
        positiveButton: String,
        positiveEvent: Any?,
        negativeButton: String,
        negativeEvent: Any?
    ): DialogFragment = ConfirmationDialog().also {
        it.title = title
        it.message = message
        it.positiveButton = positiveButton
        it.positiveEvent = positiveEvent
        it.negativeButton = negativeButton
        it.negativeEvent = negativeEvent
    }

    class ConfirmationDialog : DialogFragment() {
        var title: String? = null
        var message: String? = null
        var positiveButton: String? = null
        var positiveEvent: Any? = null
        var negativeButton: String? = null
        var negativeEvent: Any? = null

        /**
         * Each button's listener posts its event only when it is non-null. AlertDialog dismisses
         * itself after either button, so there is no explicit dismiss here.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton) { _, _ -> positiveEvent?.let { Utils.getEventBus().post(it) } }
                .setNegativeButton(negativeButton) { _, _ -> negativeEvent?.let { Utils.getEventBus().post(it) } }
                .create()
    }
}

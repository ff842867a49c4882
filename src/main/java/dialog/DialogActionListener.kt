/*
 * Callback for dialog actions and shown events; handling dismissal is optional.
 */
package dialog

interface DialogActionListener {
    fun onDialogAction(action: String)

    fun onDialogDismissed(dialogId: Int) {}

    fun onDialogShown(dialogId: Int)
}

package results

/** What a choice dialog reports: confirmed, or cancelled so the amount it was about is reset. */
interface DialogResultListener {
    fun onDialogConfirmed(resultCode: Int) {}

    fun resetAmount(dialogId: Int)
}

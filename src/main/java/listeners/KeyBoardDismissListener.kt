package listeners

/** Told when the user closes the keyboard on a field; true when it handled that. */
fun interface KeyBoardDismissListener {
    fun onKeyBoardDismiss(): Boolean
}

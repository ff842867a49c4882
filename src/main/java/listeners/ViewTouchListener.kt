package listeners

/** Told when the user touches a field. */
fun interface ViewTouchListener {
    fun onViewTouch()
}

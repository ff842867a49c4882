package com.banking.bankinglibrary.arch

/**
 * A value to be acted on once (e.g. a result that opens a dialog), however often it is observed.
 */
class Event<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    /** The content the first time; null afterwards. */
    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) null else content.also { hasBeenHandled = true }

    fun peekContent(): T = content
}

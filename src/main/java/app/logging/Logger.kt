package app.logging

import timber.log.Timber

/** The app layer's log: printf-style messages under one tag. */
object Logger {
    fun log(format: String, vararg args: Any?) = Timber.tag("App").d(format, *args)
}

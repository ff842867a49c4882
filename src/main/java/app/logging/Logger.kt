package app.logging

import timber.log.Timber

/** The app layer's log: printf-style messages under one tag. */
object Logger {
    /** The same logger, for the callers that reach it as Logger.shared. */
    @JvmStatic
    val shared: Logger get() = this

    fun log(format: String, vararg args: Any?) = Timber.tag("App").d(format, *args)
}

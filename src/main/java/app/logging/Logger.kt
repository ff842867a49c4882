package app.logging

import timber.log.Timber

/** The app's session log: messages go to Timber under the "Session" tag. */
class Logger private constructor() {
    fun log(message: String) = Timber.tag("Session").i(message)

    companion object {
        @JvmStatic
        val shared = Logger()
    }
}

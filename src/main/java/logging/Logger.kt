package logging

import timber.log.Timber

/**
 * The app's log front: formatted messages go to Timber under the "App" tag. The same logger is
 * reachable as Logger, Logger.instance and Logger.logger.
 */
object Logger {
    private const val TAG = "App"

    @JvmStatic
    val instance: Logger get() = this

    @JvmStatic
    val logger: Logger get() = this

    @JvmStatic
    fun log(message: String, vararg args: Any?) = Timber.tag(TAG).i(message, *args)

    @JvmStatic
    fun logFailure(message: String, vararg args: Any?) = Timber.tag(TAG).w(message, *args)

    @JvmStatic
    fun info(message: String, vararg args: Any?) = Timber.tag(TAG).i(message, *args)

    @JvmStatic
    fun debug(message: String, vararg args: Any?) = Timber.tag(TAG).d(message, *args)

    @JvmStatic
    fun d(message: String, vararg args: Any?) = Timber.tag(TAG).d(message, *args)

    @JvmStatic
    fun error(message: String, vararg args: Any?) = Timber.tag(TAG).e(message, *args)

    @JvmStatic
    fun e(t: Throwable, message: String, vararg args: Any?) = Timber.tag(TAG).e(t, message, *args)
}

package di

import android.content.Context

/**
 * Hands out the app's single instance of each service class, made on first request.
 */
object ServiceLocator {
    private val services = HashMap<Class<*>, Any>()

    @JvmStatic
    @Synchronized
    fun <T : Any> getService(context: Context, serviceClass: Class<T>): T =
        serviceClass.cast(services.getOrPut(serviceClass) { serviceClass.getDeclaredConstructor().newInstance() })!!
}

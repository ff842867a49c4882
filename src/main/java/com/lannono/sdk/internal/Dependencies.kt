package com.lannono.sdk.internal

import com.google.gson.Gson

/**
 * The SDK's shared objects (the Gson, the event reporter), made once on first use; resolve picks one by the sum of
 * the two keys, like the other locators.
 */
object Dependencies {
    @Volatile
    private var gson: Gson? = null

    @Volatile
    private var eventReporter: EventReporter? = null

    @JvmStatic
    @Synchronized
    fun ensureInitialised() {
        if (gson == null) gson = Gson()
        if (eventReporter == null) eventReporter = EventReporter()
    }

    @JvmStatic
    fun gson(): Gson = gson ?: throw IllegalStateException("Dependencies not initialised")

    @JvmStatic
    fun resolve(args: Array<Any>, first: Int, second: Int, salt: Int): Any? = when (first + second) {
        2 -> eventReporter
        6 -> ServiceLocator.createFailureCode()
        else -> throw IllegalArgumentException("No dependency for key ${first + second}")
    }
}

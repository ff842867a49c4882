package com.lannono.sdk.internal

/**
 * A collector of the session controller whose datum is not known from its callers, type and source:
 * it reports no value (its reading fails, and the controller skips it).
 */
abstract class UnknownDataCollector : DataCollector() {
    override fun getName(): String = javaClass.simpleName

    override fun call(): Any = throw UnsupportedOperationException("$name: what it collects is not known")

    override fun collect(callback: CollectorCallback) {
        call()
    }
}

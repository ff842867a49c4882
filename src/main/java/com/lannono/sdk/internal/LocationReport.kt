package com.lannono.sdk.internal

/**
 * The locations one collection gathered; a fetch that got no fix adds null.
 */
class LocationReport {
    private val entries = mutableListOf<MockMode?>()

    val locations: List<MockMode?>
        get() = synchronized(entries) { entries.toList() }

    fun addLocation(location: MockMode?) {
        synchronized(entries) { entries.add(location) }
    }
}

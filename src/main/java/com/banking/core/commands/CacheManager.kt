package com.banking.core.commands

/**
 * In-memory answers of commands, by key, with the time they were stored. Cleared at logout.
 */
class CacheManager {
    private class Entry(val data: Any, val storedAt: Long)

    private val entries = HashMap<String, Entry>()

    @Synchronized
    fun putCachedData(key: String, data: Any) {
        entries[key] = Entry(data, System.currentTimeMillis())
    }

    /**
     * The stored answer while it is younger than the policy allows, else null.
     */
    @Synchronized
    fun getCachedData(policy: CachePolicy, key: String): Any? {
        val entry = entries[key] ?: return null
        return if (System.currentTimeMillis() - entry.storedAt < policy.maxAgeMillis) entry.data else null
    }

    @Synchronized
    fun clear() {
        entries.clear()
    }
}

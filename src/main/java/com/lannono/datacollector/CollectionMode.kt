package com.lannono.datacollector

/**
 * How a data collection is driven: by the server's policy, or locally by the app.
 */
enum class CollectionMode {
    POLICY_DRIVEN,
    LOCAL
}

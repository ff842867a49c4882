package com.banking.core.commands

/**
 * How long a command's cached answer may be reused.
 */
enum class CachePolicy(val maxAgeMillis: Long) {
    NO_CACHE(0)
}

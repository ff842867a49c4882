package cache

import com.banking.core.commands.CacheManager

/**
 * The app's cache service: one CacheManager shared by every command.
 */
class CacheService {
    val cacheManager = CacheManager()
}

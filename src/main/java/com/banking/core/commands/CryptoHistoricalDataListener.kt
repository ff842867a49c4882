package com.banking.core.commands

import cache.CacheService
import com.banking.bankinglibrary.utils.Utils
import di.ServiceLocator

/** Forgets what the commands cached for the signed-in user, once the session ends. */
object CryptoHistoricalDataListener {
    @JvmStatic
    fun reset() {
        ServiceLocator.getService(Utils.getApplicationContext(), CacheService::class.java).cacheManager.clear()
    }
}

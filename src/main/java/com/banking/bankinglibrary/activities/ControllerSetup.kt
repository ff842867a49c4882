package com.banking.bankinglibrary.activities

import cache.CacheService
import com.banking.bankinglibrary.controller.IFSActivityController
import di.ServiceLocator
import m9.ConfigSource

/**
 * What IFSActivityController leaves to its screens: the configuration source and the shared
 * command cache, both cleared at logout.
 */
internal fun IFSActivityController.setUpSources() {
    configSource = ConfigSource()
    initConfigSource()
    cacheManager = ServiceLocator.getService(this, CacheService::class.java).cacheManager
}

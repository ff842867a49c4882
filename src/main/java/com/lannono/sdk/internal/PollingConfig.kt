package com.lannono.sdk.internal

/**
 * The wait handler's polling settings, as the service locator hands them out; the handler keeps
 * them and reads none.
 */
class PollingConfig

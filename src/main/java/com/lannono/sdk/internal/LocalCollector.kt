package com.lannono.sdk.internal

/**
 * The collector that runs on the device itself (collection mode LOCAL); a local collection's
 * settings name it by its class name.
 */
class LocalCollector

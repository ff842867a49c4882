package com.lannono.sdk.internal

/**
 * The platform level the device runs.
 */
class PlatformInfo(@JvmField val sdkInt: Int)

package com.lannono.sdk.internal

/**
 * The state of the device the SDK runs on, shared by its collectors.
 */
class DeviceState

package com.lannono.sdk.internal

/** The SDK's resources as its use cases and screen set-ups reach them through the service locator. */
class ResourceProvider

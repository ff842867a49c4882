package com.lannono.sdk.initialization

/** Thrown when an SDK feature is used before the SDK was initialised. */
class CallsignSdkNotInitializedException(message: String) : RuntimeException(message)

package com.lannono.sdk.internal

/** The SDK's shared store, as the PIN pad screen holds it; the screen reads nothing from it. */
class SdkStore

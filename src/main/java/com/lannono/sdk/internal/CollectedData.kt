package com.lannono.sdk.internal

/** One collector's value in a collection, by the collector's name. */
data class CollectedData(val name: String, val value: Any?)

package com.lannono.sdk.internal

/**
 * The store handed to [StringDecoder] beside its code source; the decoder reads nothing from it.
 */
interface DataHolder

package com.lannono.sdk.internal

/**
 * The policy session a wait handler's requests belong to; the [WaitRequestFactoryCreator] reads it.
 */
interface AroSchema

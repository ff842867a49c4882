package com.lannono.sdk.common.data.network.model

/**
 * Marker for the SDK's network models that Gson maps to and from JSON.
 */
interface JsonModel

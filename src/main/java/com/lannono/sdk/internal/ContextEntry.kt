package com.lannono.sdk.internal

import com.lannono.sdk.common.data.network.model.JsonModel

/** One key and value of the context an external service returned. */
data class ContextEntry(val key: String?, val value: String?) : JsonModel

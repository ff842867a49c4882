/*
 * Holds an organisation's id, name and additional properties as a JSON model; each may be null,
 * and toString prints all three.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.common.data.network.model.JsonModel

/**
 * The organisation context.
 */
data class Organisation(
    val id: String?,
    val name: String?,
    val additionalProperties: AdditionalProperties?
) : JsonModel {
    override fun toString(): String {
        return "Organisation(id=$id, name=$name, additionalProperties=$additionalProperties)"
    }
}

/*
 * Carries a nullable resource id, name and version as a JsonModel.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.common.data.network.model.JsonModel

data class RuleSet(
    val resourceId: String?,
    val resourceName: String?,
    val resourceVersion: String?
) : JsonModel

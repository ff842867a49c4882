/*
 * Carries an optional IT support email address as a JSON model.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.common.data.network.model.JsonModel

data class AdditionalProperties(val itSupportEmail: String?) : JsonModel

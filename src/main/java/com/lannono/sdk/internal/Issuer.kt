/*
 * Carries an issuer id and optional extra attributes as JSON.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.common.data.network.model.JsonModel

data class Issuer(val issuerId: String?, val additionalAttributes: Map<String, String>?) : JsonModel

/*
 * JSON model that carries one engine deployment timestamp as a Float.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.common.data.network.model.JsonModel

data class Control(val engineDeploymentTimestamp: Float) : JsonModel

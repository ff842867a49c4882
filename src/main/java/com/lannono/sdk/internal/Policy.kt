/*
 * JSON model holding a resource's id, name and version, all nullable.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.common.data.network.model.JsonModel

data class Policy(
  val resourceId: String?,
  val resourceName: String?,
  val resourceVersion: String?
): JsonModel

// Stands in for the vendor SDK's com.priverio.core.analytic.Transaction (an analytics record of one
// SDK transaction), which no registry serves.
package com.priverio.core.analytic

data class Transaction(
    val name: String,
    val startTime: Long,
    val endTime: Long,
    val successful: Boolean
)

package com.banking.core.models.response

import com.squareup.moshi.JsonClass

/**
 * The user's alert subscriptions. Read by SubscriptionsModelJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class SubscriptionsModel(
    val subscriptions: List<SubscriptionModel>?,
    val success: Boolean
)

package com.banking.core.models.response

import com.squareup.moshi.JsonClass

/**
 * One alert subscription: the event it listens for, its conditions and how it is delivered. Read
 * by SubscriptionModelJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class SubscriptionModel(
    val createdDateTime: String?,
    val eventTypeId: String,
    val fiCustomerId: String,
    val fiId: String,
    val fulfillment: Fulfillment?,
    val id: String,
    val status: String,
    val subscriptionActions: List<SubscriptionAction>?,
    val subscriptionEventConditions: List<SubscriptionEventCondition>?,
    val updateDateTime: String?
) {
    /** Where the alert goes (a destination id and its channel). */
    data class Fulfillment(
        val destinationId: String? = null,
        val channel: String? = null
    )

    /** What is done when the event happens. */
    data class SubscriptionAction(
        val actionType: String? = null,
        val destinationId: String? = null
    )

    /** A condition on the event (e.g. balance below an amount). */
    data class SubscriptionEventCondition(
        val name: String? = null,
        val operator: String? = null,
        val value: String? = null
    )
}

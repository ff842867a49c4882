package com.lannono.sdk.activityfeed

/** Outcome of a transaction shown in the activity feed. */
enum class ResultType {
    SUCCESS,
    FAILURE,
    DENIED,
    CANCELLED,
    PENDING,
}

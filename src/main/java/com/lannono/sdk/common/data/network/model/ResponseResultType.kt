package com.lannono.sdk.common.data.network.model

/**
 * Outcome the gateway reports in the "result" field of every reply.
 */
enum class ResponseResultType {
    SUCCESS,
    CONTINUE,
    DENIED,
    FAILED,
    WAIT
}

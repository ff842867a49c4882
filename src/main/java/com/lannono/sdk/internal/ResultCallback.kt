package com.lannono.sdk.internal

/**
 * Receives the outcome of an operation, either its result data or the error.
 */
interface ResultCallback {

    fun onSuccess(result: ResultData)

    fun onFailure(error: Throwable)

    /** The answer to a requirement, handed back to the policy flow. */
    fun dispatchDisplayHint(result: RequirementResult)

    companion object
}

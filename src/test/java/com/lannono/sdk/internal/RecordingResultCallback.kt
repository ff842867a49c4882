package com.lannono.sdk.internal

/** A requirement's result callback as the policy flow hands it in, keeping each answer given to it. */
class RecordingResultCallback : ResultCallback {
    val results = mutableListOf<RequirementResult>()
    override fun onSuccess(result: ResultData) = Unit
    override fun onFailure(error: Throwable) = Unit
    override fun dispatchDisplayHint(result: RequirementResult) { results += result }
}

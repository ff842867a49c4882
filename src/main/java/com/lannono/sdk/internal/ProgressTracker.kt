package com.lannono.sdk.internal

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Hands the results that the external authenticator screens complete with to their observers. */
class ProgressTracker {
    private val subject = PublishSubject.create<RequirementResult>()

    fun onResult(result: RequirementResult) = subject.onNext(result)

    fun results(): Observable<RequirementResult> = subject
}

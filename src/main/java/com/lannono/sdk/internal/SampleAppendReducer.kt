/*
 * Returns a copy of the given DynamicData whose touch list is set to the given samples.
 */
package com.lannono.sdk.internal

internal object SampleAppendReducer : (DynamicData, List<TouchSample>) -> DynamicData {
    override fun invoke(data: DynamicData, samples: List<TouchSample>): DynamicData {
        return data.copy(touch = samples)
    }
}

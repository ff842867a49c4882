/*
 * Returns a copy of the given DynamicData whose keystroke list is set to the given result.
 */
package com.lannono.sdk.internal

internal object SampleReplaceReducer : (DynamicData, List<KeystrokeData>) -> DynamicData {

    override fun invoke(state: DynamicData, result: List<KeystrokeData>): DynamicData {
        return state.copy(keystrokes = result)
    }
}

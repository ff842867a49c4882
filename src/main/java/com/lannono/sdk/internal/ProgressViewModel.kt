/*
 * Gives views the SDK component's progress controller through a ViewModel; it holds no other
 * state.
 */
package com.lannono.sdk.internal

import androidx.lifecycle.ViewModel

internal class ProgressViewModel : ViewModel() {

    internal companion object {
        private val TAG = ProgressViewModel::class.java.simpleName
    }

    private val repository = SdkComponent.getInstance()
    /**
     * Taken from the component holder (LocationFragment's AppComponent).
     */
    internal val progressController = repository.progressController
}

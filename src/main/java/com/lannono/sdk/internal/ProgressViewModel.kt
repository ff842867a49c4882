/*
 * Exposes the progress controller, which is read from AppComponent.getInstance() when the view
 * model is created.
 */
package com.lannono.sdk.internal

import androidx.lifecycle.ViewModel

internal class ProgressViewModel : ViewModel() {

    internal companion object {
        private val TAG = ProgressViewModel::class.java.simpleName
    }

    private val repository = AppComponent.getInstance()
    internal val progressController = repository.progressController
}

/*
 * Builds SdkViewModel instances from the registry, transition and context it holds, and rejects
 * any other requested class.
 */
package com.lannono.sdk.internal

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SdkViewModelFactory(private val registry: RequirementStateRegistry,
                          private val enterTransition: WindowTransition,
                          private val context: Context): ViewModelProvider.Factory {

  @Suppress("UNCHECKED_CAST")
  override fun <T: ViewModel> create(c: Class<T>): T {

    // True when c is SdkViewModel or any supertype of it, such as ViewModel.
    if (c.isAssignableFrom(SdkViewModel::class.java)) {
      return SdkViewModel(registry, enterTransition, context) as T
    }

    throw IllegalArgumentException("Unknown ViewModel class")
  }

}

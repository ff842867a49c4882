package com.lannono.sdk.internal

import android.content.Context
import androidx.lifecycle.ViewModel

/** What an SDK screen keeps across configuration changes: the requirement states, its enter transition and its context. */
class SdkViewModel(
    val registry: RequirementStateRegistry,
    val enterTransition: WindowTransition,
    val context: Context
) : ViewModel()

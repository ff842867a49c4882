package com.lannono.sdk.internal

import androidx.lifecycle.ViewModel

import kotlinx.coroutines.v1_2

/**
 * View model holding an [AuthLauncher] and a coroutine job.
 */
internal class AuthViewModel : ViewModel() {
    /**
     * Held in a ViewModel so the job and launcher survive configuration changes.
     */
    var job: v1_2? = null
    var launcher: AuthLauncher? = null
}

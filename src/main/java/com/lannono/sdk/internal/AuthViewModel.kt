package com.lannono.sdk.internal

import androidx.lifecycle.ViewModel

import kotlinx.coroutines.Job

/**
 * View model holding an [AuthLauncher] and a coroutine job.
 */
internal class AuthViewModel : ViewModel() {
    /**
     * Held in a ViewModel so the job and launcher survive configuration changes.
     */
    var job: Job? = null
    var launcher: AuthLauncher? = null
}

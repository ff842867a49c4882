package com.banking.bankinglibrary.lifecycle

/**
 * Whether the app is in front of the user, as AppLifecycleObserver last saw it.
 */
object AppLifeCycleState {
    enum class AppState { FOREGROUND, BACKGROUND }

    @JvmStatic
    var applicationState = AppState.BACKGROUND
        private set

    @JvmStatic
    fun setApplicationState(state: AppState) {
        applicationState = state
    }
}

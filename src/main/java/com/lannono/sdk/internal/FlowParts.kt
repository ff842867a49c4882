package com.lannono.sdk.internal

// The parts of an authentication flow's graph that SdkContainer hands to its AuthFlowController; the first commit
// calls none of their members.

class FlowNavigator

class FlowValidator

class FlowStateStore

class FlowCache<T>

/** The flow settings every container shares. */
class FlowSettings private constructor() {
    companion object {
        private val instance = FlowSettings()

        @JvmStatic
        fun getInstance(): FlowSettings = instance
    }
}

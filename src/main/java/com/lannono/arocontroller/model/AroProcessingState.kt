package com.lannono.arocontroller.model

/** Whether a requirement combination is being worked through (RequirementsCombinationProcessor). */
enum class AroProcessingState {
    NOT_PROCESSING,
    PROCESSING,
}

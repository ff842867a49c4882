package com.lannono.arocontroller.model

/** The outcome the app reports for a policy requirement. */
enum class RequirementResultType {
    SUCCESS,
    FAILURE,
    CANCELLED,
    RETRY,
    INCOMPLETE,
    NOT_POSSIBLE,
    COMPLETED_UNKNOWN_OUTCOME,
    CONFIRM_BINDING,
    CREDENTIAL_CHANGED,
    CREDENTIAL_FORGOT,
}

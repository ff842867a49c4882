package com.lannono.arocontroller.model.policy.requirements

/** How the requirements of a combination are to be met: a single requirement, all of them, any one, or each in turn. */
enum class RequirementsCombinationType {
    REQUIREMENT,
    AND,
    OR,
    SEQUENCE,
}

/*
 * Lists the two modes a requirement can take: LOCAL or POLICY_DRIVEN.
 */
package com.lannono.arocontroller.model

enum class RequirementMode {
    LOCAL,
    POLICY_DRIVEN,
}

package com.lannono.sdk.internal

import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.sdk.authentication.ExternalAuthFragment
import com.lannono.sdk.authentication.ExternalAuthenticatorFactory

/**
 * The handler of a requirement shown in a host's external screen ([fragment], made by [factory]
 * for [className]): the screen's result goes to the [progressTracker]. [requirement] is the
 * requirement the screen was last handed, which the registry compares before reusing the state.
 */
internal class ExternalAuthState(
    val progressTracker: ProgressTracker,
    val factory: ExternalAuthenticatorFactory,
    className: String,
    val fragment: ExternalAuthFragment,
    val requirementType: RequirementType
) : ExternalAuthenticator(className, progressTracker::onResult) {

    var requirement: RequirementData? = null
}

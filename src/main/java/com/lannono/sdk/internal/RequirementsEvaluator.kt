package com.lannono.sdk.internal

import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult

/** Evaluates requirement combinations through its controller. */
interface RequirementsEvaluator {
    val controller: Controller

    interface Controller {
        fun evaluate(result: RequirementsCombinationResult, callback: CollectionCallback)
    }
}

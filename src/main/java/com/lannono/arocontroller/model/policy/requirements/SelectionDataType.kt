package com.lannono.arocontroller.model.policy.requirements

/** Whether the user may pick one or several of a selection's choices. */
enum class SelectionDataType {
    SINGLE,
    MULTIPLE,
}

package com.banking.core.models.response

/**
 * Something the user can do from a card or a bar: its label and the feature it opens (a feature
 * id of the navigation, or a link).
 */
data class ActionModel(
    val id: String? = null,
    val label: LabelModel? = null,
    val featureId: String? = null,
    val url: String? = null
)

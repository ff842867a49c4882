package com.banking.core.models.response

/**
 * A text the service sends for display, with the accessibility text to read instead where the
 * shown text is abbreviated.
 */
data class LabelModel(
    val text: String? = null,
    val accessibilityText: String? = null
)

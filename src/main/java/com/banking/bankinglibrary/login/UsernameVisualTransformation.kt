package com.banking.bankinglibrary.login

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Shows a username with all but its first two characters masked, e.g. "jsmith" as "js****". The
 * text keeps its length, so offsets map one to one.
 */
class UsernameVisualTransformation : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val shown = text.text.take(2) + "*".repeat((text.length - 2).coerceAtLeast(0))
        return TransformedText(AnnotatedString(shown), OffsetMapping.Identity)
    }

    override fun equals(other: Any?) = other is UsernameVisualTransformation

    override fun hashCode() = javaClass.hashCode()
}

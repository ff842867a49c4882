/*
 * Composable lambda for an outlined button's label. It draws the text with a style read from
 * MaterialTheme. Unlike ButtonLabel, it looks up no button text color.
 */
package com.banking.bankinglibrary.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class OutlinedButtonLabel(
    private val text: String
) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(outlinedButtonScope: RowScope, composer: Composer, changed: Int) {
        // The RowScope argument is unused, so only the changed flags and the composer decide
        // whether to skip.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1642806643, changed, -1, "com.banking.bankinglibrary.login.PreLoginScreen.<anonymous>.<anonymous>.<anonymous> (LoginUiComponents.kt:774)")
            }
            // Only the text and the style come from this lambda, and every other argument is
            // passed as a fixed value.
            TextKt.b(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                MaterialTheme.c(composer, MaterialTheme.b).c(), composer, 0, 0, 65534)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

/*
 * Composable lambda for a filled button's label. It draws the text in the theme's button text
 * color, with a style read from MaterialTheme.
 */
package com.banking.bankinglibrary.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import unnamed.MfaThemeHelper

internal class ButtonLabel(
    private val text: String
) : (RowScope, Composer, Int) -> Unit {
    /**
     * buttonScope is not used, so the skip decision rests only on the changed flags and the
     * composer.
     */
    override fun invoke(buttonScope: RowScope, composer: Composer, changed: Int) {
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(454150768, changed, -1, "com.banking.bankinglibrary.login.PreLoginScreen.<anonymous>.<anonymous>.<anonymous> (LoginUiComponents.kt:787)")
            }
            // Color and style come from the current theme rather than from constructor arguments,
            // so only the text is fixed for each instance.
            TextKt.b(text, null,
                MfaThemeHelper.getThemeColors(MaterialTheme, composer, MaterialTheme.b).buttonTextColor(),
                0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                MaterialTheme.c(composer, MaterialTheme.b).c(), composer, 0, 0, 65530)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

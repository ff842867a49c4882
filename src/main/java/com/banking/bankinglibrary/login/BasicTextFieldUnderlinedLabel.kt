/*
 * Composable lambda that draws a small label in the given color, positioned by an offset. It skips
 * when nothing changed. Otherwise it builds a 12 sp style whose line height equals its font size,
 * so each line is exactly one font size tall. It then passes the text, modifier, color and style
 * to the text call.
 */
package com.banking.bankinglibrary.login

import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.material.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import units.DpUnits
import units.SpUnits

/**
 * color is used twice, once in the style and once as the direct color argument, and text is shown
 * exactly as given.
 */
internal class BasicTextFieldUnderlinedLabel(
    private val color: Color,
    private val text: String
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-622841496, changed, -1, "com.banking.bankinglibrary.login.BasicTextFieldUnderlined.<anonymous>.<anonymous> (LoginUiComponents.kt:359)")
            }
            val style = TextStyle(
                color = color,
                fontSize = SpUnits.of(12),
                fontWeight = FontWeight.e(),
                lineHeight = SpUnits.of(12)
            )
            // All padding values are zero, so the label's placement comes from the offset alone.
            val modifier = PaddingKt.m(
                OffsetKt.b(Modifier, DpUnits.of(-16f), DpUnits.of(-16f)),
                DpUnits.of(0f), 0.0f, 0.0f, 0.0f, 14, null
            )
            TextKt.b(text, modifier, color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style,
                composer, 48, 0, 65528)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

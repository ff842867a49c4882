/*
 * Composable lambda for the password field's toggle icon. It reads the visibility state and draws
 * the visible icon when that state is true, otherwise the hidden icon. Both icon pairs are built
 * on every run, so two string lookups happen even though only one pair is used.
 */
package com.banking.bankinglibrary.login

import androidx.compose.material3.IconKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils
import icons.IconSet
import vectoricons.HiddenIcon
import vectoricons.VisibleIcon

/**
 * The state is only read here, through readPasswordVisibleState, and never written.
 */
internal class PasswordToggleIconContent(
    private val passwordVisible: MutableState<Boolean>
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-384931139, changed, -1, "com.banking.bankinglibrary.login.PasswordTextField.<anonymous>.<anonymous> (LoginUiComponents.kt:407)")
            }
            // Both pairs share one icon style and the same description string, so the spoken
            // description does not change with the state.
            val (visibleIcon, hiddenIcon) = IconSet.defaultStyle().let {
                Pair(
                    Pair(
                        first = VisibleIcon.of(it),
                        second = Utils.getString(R.string.password_show_hide_toggle)
                    ),
                    Pair(
                        first = HiddenIcon.of(it),
                        second = Utils.getString(R.string.password_show_hide_toggle)
                    )
                )
            }
            // For example, true selects VisibleIcon and false selects HiddenIcon, whereas
            // PasswordToggleVisibleIconContent maps a true flag to HiddenIcon.
            val icon = if (readPasswordVisibleState(passwordVisible)) visibleIcon else hiddenIcon
            // The tint is a fixed color literal rather than a theme color.
            IconKt.b(icon.first, icon.second, null, Color(2315255808L), composer, 3072, 4)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

/*
 * Composable lambda that draws the password toggle icon from a flag fixed at construction. It
 * shows HiddenIcon when visible is true and VisibleIcon when it is false, with the same
 * description either way. It holds no state, so changing the icon takes a new instance.
 */
package com.banking.bankinglibrary.login

import androidx.compose.material3.IconKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils
import icons.IconSet
import vectoricons.HiddenIcon
import vectoricons.VisibleIcon

internal class PasswordToggleVisibleIconContent(
    private val visible: Boolean
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(597569829, changed, -1, "com.banking.bankinglibrary.login.PasswordTextField.<anonymous>.<anonymous> (LoginUiComponents.kt:456)")
            }
            // Only the chosen branch builds its pair, so each run does one icon lookup and one
            // string lookup.
            val icon = if (visible) {
                Pair(
                    first = HiddenIcon.of(IconSet.defaultStyle()),
                    second = Utils.getString(R.string.password_show_hide_toggle)
                )
            } else {
                Pair(
                    first = VisibleIcon.of(IconSet.defaultStyle()),
                    second = Utils.getString(R.string.password_show_hide_toggle)
                )
            }
            // The tint and arguments match PasswordToggleIconContent, so the two variants differ
            // only in which icon they pick.
            IconKt.b(icon.first, icon.second, null, Color(2315255808L), composer, 3072, 4)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

/*
 * Draws the clear button on the login screen as a composable lambda. It shows an icon button only
 * while the fragment's clear-icon visibility state is true, and a click calls the fragment's
 * onClearIconClick. The click lambda is stored in the composer and read back, so the same handler
 * is reused across recompositions while the fragment reference stays the same.
 */
package com.banking.bankinglibrary.activities.fragment

import androidx.compose.material.IconButtonKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt

class ClearIconContent(
    private val fragment: LoginFragment,
) : (Composer, Int) -> Unit {

    private fun onClearClick() {
        fragment.onClearIconClick()
    }

    fun content(composer: Composer, changed: Int) {
        // Skip recomposition when nothing changed
        if ((changed and 0x3) == 2 && composer.h()) {
            composer.J()
        } else {
            if (ComposerKt.M()) {
                ComposerKt.U(1518167645, changed, -1,
                    "com.banking.bankinglibrary.activities.fragment.LoginFragment.LoginScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (LoginFragment.kt:1765)")
            }
            // When the visibility state is false, nothing is emitted and the button drops out of
            // the layout.
            if (LoginFragment.clearIconVisibleState(fragment).value) {
                composer.T(-910149739)
                val fragmentChanged = composer.C(fragment)
                // Reuse the remembered click handler unless the fragment changed
                var onClick = composer.A()
                if (fragmentChanged || onClick == Composer.a.a()) {
                    onClick = { onClearClick() }
                    composer.r(onClick)
                }
                composer.N()
                IconButtonKt.a(onClick as () -> Unit, null, false, null,
                    LoginFragmentComposables.INSTANCE.clearIcon(), composer, 24576, 14)
            }
            if (ComposerKt.M()) {
                ComposerKt.T()
            }
        }
    }

    /**
     * Lets an instance stand wherever a (Composer, Int) content lambda is expected; all the work
     * happens in content.
     */
    override fun invoke(composer: Composer, changed: Int) = content(composer, changed)
}

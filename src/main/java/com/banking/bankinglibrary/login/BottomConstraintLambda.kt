/*
 * Constraint block that places the element between the parent's top and the anchor's top and
 * between the parent's start and end, keeping it above the anchor.
 */
package com.banking.bankinglibrary.login

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class BottomConstraintLambda(
    private val anchor: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(it: ConstrainScope) {
        it.top.linkTo(it.parent.top)
        it.bottom.linkTo(anchor.top)
        it.start.linkTo(it.parent.start)
        it.end.linkTo(it.parent.end)
    }
}

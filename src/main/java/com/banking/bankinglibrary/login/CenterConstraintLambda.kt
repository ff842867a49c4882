package com.banking.bankinglibrary.login

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Holds no state, so one shared instance serves every caller; all three links target it.parent.
 */
internal object CenterConstraintLambda : (ConstrainScope) -> Unit {
    override fun invoke(it: ConstrainScope) {
        it.bottom.linkTo(it.parent.bottom)
        it.start.linkTo(it.parent.start)
        it.end.linkTo(it.parent.end)
    }
}

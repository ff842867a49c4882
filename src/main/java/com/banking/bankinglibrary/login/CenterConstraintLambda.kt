package com.banking.bankinglibrary.login

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.a0_2
import androidx.constraintlayout.compose.u_2

/**
 * Holds no state, so one shared instance serves every caller; all three links target it.d().
 */
internal object CenterConstraintLambda : (ConstrainScope) -> Unit {
    override fun invoke(it: ConstrainScope) {
        u_2.a(it.a(), it.d().b(), 0.0f, 0.0f, 6, null)
        a0_2.b(it.e(), it.d().d(), 0.0f, 0.0f, 6, null)
        a0_2.b(it.c(), it.d().c(), 0.0f, 0.0f, 6, null)
    }
}

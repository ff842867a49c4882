package com.banking.bankinglibrary.login

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.a0_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.u_2

/**
 * Makes the same four links as TopConstraintLambda; only the order in which they are added
 * differs.
 */
internal class BottomConstraintLambda(
    private val anchor: f_2
) : (ConstrainScope) -> Unit {
    override fun invoke(it: ConstrainScope) {
        u_2.a(it.f(), it.d().e(), 0.0f, 0.0f, 6, null)
        u_2.a(it.a(), anchor.e(), 0.0f, 0.0f, 6, null)
        a0_2.b(it.e(), it.d().d(), 0.0f, 0.0f, 6, null)
        a0_2.b(it.c(), it.d().c(), 0.0f, 0.0f, 6, null)
    }
}

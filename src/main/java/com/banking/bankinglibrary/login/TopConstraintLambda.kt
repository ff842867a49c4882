package com.banking.bankinglibrary.login

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.a0_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.u_2

/**
 * Three links target edges of constrainAs.d() and one targets anchor; BottomConstraintLambda makes
 * the same four links.
 */
internal class TopConstraintLambda(
    private val anchor: f_2
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        u_2.a(constrainAs.f(), constrainAs.d().e(), 0.0f, 0.0f, 6, null)
        a0_2.b(constrainAs.e(), constrainAs.d().d(), 0.0f, 0.0f, 6, null)
        a0_2.b(constrainAs.c(), constrainAs.d().c(), 0.0f, 0.0f, 6, null)
        u_2.a(constrainAs.a(), anchor.e(), 0.0f, 0.0f, 6, null)
    }
}

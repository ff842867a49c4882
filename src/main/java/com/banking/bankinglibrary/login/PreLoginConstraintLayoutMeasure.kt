/*
 * Placement step for a constraint layout. When run inside a placement scope, it passes that scope
 * and the captured measurables to measurer.h.
 */
package com.banking.bankinglibrary.login

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

internal class PreLoginConstraintLayoutMeasure(
    private val measurer: Measurer,
    private val measurables: List<Measurable>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(placeableScope: Placeable.PlacementScope) {
        measurer.h(placeableScope, measurables)
    }
}

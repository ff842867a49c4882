/*
 * Composable lambda that emits one column layout node and draws the wrapped content as its
 * children. When nothing has changed it skips. Otherwise, between optional trace markers, it
 * builds the measure policy and modifier, then creates or reuses the node. It pushes the policy,
 * composition locals, key hash and modifier into the node, runs content and closes the node.
 */
package com.banking.bankinglibrary.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import units.DpUnits

/**
 * content is invoked with changed set to 0, so it receives no stability flags from this caller.
 */
internal class BasicTextFieldUnderlinedContent(
    private val content: Function2<Composer, Int, Unit>
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // When the changed flags report no new input and the composer allows skipping, the
        // previous output is kept.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1342834078, changed, -1, "com.banking.bankinglibrary.login.BasicTextFieldUnderlined.<anonymous>.<anonymous> (LoginUiComponents.kt:347)")
            }
            // Inlined column layout holding the content, shifted by the offset modifier
            val modifier = OffsetKt.b(Modifier, DpUnits.of(-16f), DpUnits.of(4f))
            val measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.e(), Alignment.k(), composer, 0)
            val compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val localMap = composer.currentCompositionLocalMap
            val materializedModifier = ComposedModifierKt.e(composer, modifier)
            val constructor = ComposeUiNode.Constructor
            // Nodes can only be emitted through an applier, so a missing one is routed to
            // invalidApplier before any node work.
            if (composer.applier == null) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            // inserting is true on the first composition at this position, so a fresh node is
            // built. On later passes the existing node is reused and only its properties are
            // refreshed below.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val updater = Updater.a(composer)
            Updater.c(updater, measurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater.c(updater, localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written only on insert or when it differs from the remembered value,
            // which avoids a redundant set on each recomposition.
            if (updater.inserting || updater.rememberedValue() != compositeKeyHash) {
                updater.updateRememberedValue(compositeKeyHash)
                updater.apply(compositeKeyHash, setCompositeKeyHash)
            }
            Updater.c(updater, materializedModifier, ComposeUiNode.SetModifier)
            val columnScope = ColumnScopeInstance
            // Children must be emitted between startReusableNode and endNode so that they attach
            // under this column.
            content.invoke(composer, 0)
            composer.endNode()
            // This trace end pairs with the start above only when tracing is active.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

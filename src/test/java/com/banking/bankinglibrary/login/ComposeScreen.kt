/*
 * Reads and drives Compose screens in Robolectric tests through their semantics tree. Every query
 * starts from nodes(), which idles the main looper by 20 ms and then collects all unmerged
 * semantics nodes under the activity's window, so each call sees the latest composition. Actions
 * look nodes up by text or by order among editable fields and then advance the looper again, and
 * await polls a condition while background work finishes.
 */
package com.banking.bankinglibrary.login

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Reads and drives an activity's Compose screens through their semantics, as a user would. */
class ComposeScreen(private val activity: Activity) {
    fun nodes(): List<SemanticsNode> {
        // Only 20 ms of looper time pass per call, so longer delays on screen need repeated calls
        // or await.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        val out = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            out += node
            node.children.forEach(::walk)
        }
        fun find(view: View) {
            // A Compose root is also searched as a ViewGroup, so views embedded inside it are
            // reached too.
            if (view is ViewRootForTest) walk(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))
        }
        find(activity.window.decorView)
        return out
    }

    /**
     * A node's Text is a list, so one node can contribute several strings.
     */
    fun texts() = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    /** Types into the editable fields in screen order. */
    fun type(vararg values: String) {
        // The node list is fetched again before each action, as focusing can recompose; i counts
        // editable nodes in tree order, and an index past the last one throws.
        values.forEachIndexed { i, v ->
            // Tapped first, as a user does, then typed into.
            nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }[i].config[SemanticsActions.RequestFocus].action!!()
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }[i].config[SemanticsActions.SetText].action!!(AnnotatedString(v))
        }
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
    }

    /** The clickable node showing the text (itself or a child). */
    fun clickable(text: String) = nodes().first { node ->
        node.config.getOrNull(SemanticsActions.OnClick) != null && (node.hasText(text) || node.children.any { it.hasText(text) })
    }

    /**
     * Enabled means the node carries no Disabled property.
     */
    fun isEnabled(text: String) = clickable(text).config.getOrNull(SemanticsProperties.Disabled) == null

    fun click(text: String) {
        clickable(text).config[SemanticsActions.OnClick].action!!()
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
    }

    /**
     * Substring match, so a longer label containing the text also matches.
     */
    private fun SemanticsNode.hasText(text: String) =
        config.getOrNull(SemanticsProperties.Text)?.any { it.text.contains(text) } == true

    /** Idles the main looper until the condition holds (network calls run on other threads). */
    fun <T> await(condition: () -> T?): T {
        // Each pass moves the looper clock 20 ms and sleeps 20 ms of real time; the first non-null
        // result is returned, and after ten seconds an AssertionError is thrown.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            condition()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("condition not met in time")
    }
}

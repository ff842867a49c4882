/*
 * Helpers for the home page tests. logIn drives the Compose login screen through its semantics
 * tree: it fills the first two text fields, clicks the node that holds the "Log In" text and
 * returns the intent the login screen starts. waitFor advances the main looper in 50 ms steps
 * until a condition holds or 10 s pass. texts collects the strings of visible TextViews under a
 * view for assertions.
 */
package com.banking.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.banking.bankinglibrary.activities.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Logging in from the app's login screen and reading screens, for the home page's tests. */
object HomeTestSupport {
    /** Types the credentials, taps Log In and returns the screen the app starts next. */
    fun logIn(username: String, password: String): Intent {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Editable nodes in tree order: the first is taken as the username field and the second as
        // the password field.
        val fields = nodes(login).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        fields[0].config[SemanticsActions.SetText].action!!(AnnotatedString(username))
        fields[1].config[SemanticsActions.SetText].action!!(AnnotatedString(password))
        // Lets the two text updates recompose before the button is searched.
        ShadowLooper.idleMainLooper()
        // The clickable node is chosen by a child whose text is exactly "Log In", since the click
        // action and the label sit on different nodes of the unmerged tree.
        nodes(login).first { node -> node.config.getOrNull(SemanticsActions.OnClick) != null &&
            node.children.any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "Log In" } == true }
        }.config[SemanticsActions.OnClick].action!!()
        var next: Intent? = null
        // Login completes asynchronously, so the helper polls until the login activity starts the
        // next screen.
        waitFor { shadowOf(login).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            // Each round moves the looper's clock 50 ms and sleeps 20 ms of real time, so both
            // posted work and background threads can make progress.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            if (condition()) return
            Thread.sleep(20)
        }
        // Reached only when the condition stayed false for the whole 10 s.
        throw AssertionError("timed out")
    }

    /** The texts of the visible text views under root. */
    fun texts(root: View): List<String> = when {
        // A hidden or gone view removes its whole subtree, even children marked visible.
        root.visibility != View.VISIBLE -> emptyList()
        root is TextView -> listOf(root.text.toString())
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Idles the looper first so the composition is up to date, then collects every node of every
     * Compose root under the decor view, depth first.
     */
    private fun nodes(activity: Activity): List<SemanticsNode> {
        ShadowLooper.idleMainLooper()
        val out = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            out += node
            node.children.forEach(::walk)
        }
        fun find(view: View) {
            // Uses the unmerged tree so that text fields and button labels stay separate nodes.
            if (view is ViewRootForTest) walk(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))
        }
        find(activity.window.decorView)
        return out
    }
}

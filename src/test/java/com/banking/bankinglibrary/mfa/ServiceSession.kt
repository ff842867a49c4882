/*
 * Starts a local BankServer, points the app's service URL at it and signs a user in, then drives
 * the activities' screens for tests. Screens are read through the Compose semantics tree of the
 * activity's window and of any other window root whose context leads back to that activity, such
 * as a dialog's. Every read or action first idles the main looper, and await and next poll while
 * network work runs on other threads.
 */
package com.banking.bankinglibrary.mfa

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import app.support.ApiErrorConverter
import com.banking.bankinglibrary.utils.Preferences
import com.banking.core.commands.LoginCommand
import com.banking.core.models.request.LoginRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.LoginResponseModel
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.bankservice.BankServer
import java.nio.file.Paths
import java.util.concurrent.TimeUnit

/** The bank service stand-in with a signed-in user, and a driver for the Compose screens. */
class ServiceSession {
    /**
     * The user data file is resolved against the working directory the tests run in.
     */
    val server = BankServer(Paths.get("../stubs/data/bank-users.csv"))

    fun start(user: String = "jsmith", password: String = "Sunrise#2024"): ServiceSession {
        // The server must be running and its URL stored before LoginCommand runs, since the login
        // request is sent there.
        server.start()
        Preferences.putString("service_url", server.url)
        ApiErrorConverter.setHeaders(null)
        var done = false
        LoginCommand(ApplicationProvider.getApplicationContext<Context>(), LoginRequestBody(user, password),
            object : LoginCommand.LoginListener {
                override fun onLoginSuccess(response: LoginResponseModel?) { done = true }
                // A failed login throws from the listener, with the server's error response as the
                // message.
                override fun onLoginError(response: ErrorResponse) = error(response.toString())
            }).execute()
        await { done }
        return this
    }

    fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        // The condition is checked before any waiting; past ten seconds check throws
        // IllegalStateException.
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // The screens' own delays run on the main looper's clock, which moves along here.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        // Once the condition holds, everything already due on the looper is run.
        ShadowLooper.idleMainLooper()
    }

    /** The next screen the activity starts, once it does. */
    fun next(activity: Activity): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so each call yields the next started
        // screen once.
        await { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    fun texts(activity: Activity) =
        nodes(activity).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    fun click(activity: Activity, text: String, index: Int = 0) {
        // Exact text match on the node or a direct child; index picks among the matches in tree
        // order and throws when too large.
        nodes(activity).filter { node -> node.config.getOrNull(SemanticsActions.OnClick) != null &&
            (node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
                node.children.any { c -> c.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true })
        }[index].config[SemanticsActions.OnClick].action!!()
        ShadowLooper.idleMainLooper()
    }

    fun type(activity: Activity, index: Int, text: String) {
        // Sets the text straight away, without focusing the field first.
        nodes(activity).filter { it.config.getOrNull(SemanticsActions.SetText) != null }[index]
            .config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        ShadowLooper.idleMainLooper()
    }

    /** Taps the plain (non-Compose) view showing text. */
    fun tap(activity: Activity, text: String) {
        // Depth-first search for the first TextView whose whole text matches; !! throws when none
        // does.
        fun find(view: View): View? = when {
            view is android.widget.TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(activity.window.decorView)!!.performClick()
    }

    /**
     * Unwraps ContextWrappers until it meets an Activity or a context that is no wrapper, to learn
     * which activity a window belongs to.
     */
    private fun owner(context: Context): Context =
        if (context is ContextWrapper && context !is Activity) owner(context.baseContext) else context

    private fun nodes(activity: Activity): List<SemanticsNode> {
        ShadowLooper.idleMainLooper()
        val out = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            out += node
            node.children.forEach(::walk)
        }
        fun find(view: View) {
            if (view is ViewRootForTest) walk(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))
        }
        // Dialogs have windows of their own; those of this activity are searched too.
        val global = WindowManagerGlobal.getInstance()
        find(activity.window.decorView)
        // The activity's own decor view is skipped here, having been walked already.
        global.viewRootNames.map { global.getRootView(it) }
            .filter { it !== activity.window.decorView && owner(it.context) === activity }.forEach(::find)
        return out
    }
}

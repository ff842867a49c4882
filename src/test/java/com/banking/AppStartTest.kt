/*
 * Boots the app the way the manifest's launch intent describes, then checks that the first
 * activity is LoginActivity and that AppLifeCycleState follows that screen into the foreground and
 * back to the background. The startup provider is set up before the activity is built, so whatever
 * it initialises is in place when the activity starts. Visible text is gathered from classic views
 * and from Compose semantics trees alike. The decor view is then drawn into a bitmap at the
 * configured screen size.
 */
package com.banking

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.lifecycle.AppLifeCycleState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Starts the app as a launcher would (the Application and the launcher activity both from the
 * manifest), prints the text of the first screen (the pre-login screen) and saves it as
 * target/screenshots/login.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppStartTest {

    @Test
    fun startsOnTheLoginScreen() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Confirms that Robolectric created the Application class declared in the manifest, not a
        // default one.
        assertTrue(app is IFSApplication)
        // Android starts the manifest's providers with the process; Robolectric 4.18 does not (androidx.startup's starts ProcessLifecycleOwner).
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.banking.bankinglibrary.androidx-startup")
        // The `!!` fails the test outright if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        // setup() drives the activity through create, start, resume and becoming visible.
        val screen = Robolectric.buildActivity(activityClass, launch).setup()
        val activity = screen.get()
        // Runs tasks posted during startup, such as Compose frames, so the text and layout exist
        // before they are read.
        ShadowLooper.idleMainLooper()
        assertEquals(LoginActivity::class.java, activity.javaClass)
        // The process is in the foreground while its screen is started.
        assertEquals(AppLifeCycleState.AppState.FOREGROUND, AppLifeCycleState.applicationState)

        val texts = mutableListOf<String>()
        // Depth-first walk from the decor view, so the texts come out in view-tree order.
        collectText(activity.window.decorView, texts)
        println("Login screen text:\n  " + texts.joinToString("\n  "))
        assertTrue(texts.containsAll(listOf("Sign Up", "Log In")))

        val root = activity.window.decorView
        // The decor view has a real size here only because setup() laid it out under the
        // w411dp-h891dp qualifiers, and NATIVE graphics mode makes draw() produce actual pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        // The relative path resolves against the working directory of the test run, and mkdirs
        // creates target/screenshots when it is missing.
        val file = File("target/screenshots/login.png").apply { parentFile!!.mkdirs() }
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
        // Pause and then stop, the order a real activity follows when it leaves the screen.
        screen.pause().stop()
        // ProcessLifecycleOwner reports the process stop only after a short delay, so the main
        // looper clock is advanced a full second before the background state is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(AppLifeCycleState.AppState.BACKGROUND, AppLifeCycleState.applicationState)
    }

    /**
     * Skips any view that is not VISIBLE, together with its whole subtree. Adds non-empty TextView
     * text and descends into child views. For Compose roots it also walks the unmerged semantics
     * tree, so each Text node is reported on its own rather than merged into its parent.
     */
    private fun collectText(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) out += view.text.toString()
        if (view is ViewRootForTest) collectText(view.semanticsOwner.unmergedRootSemanticsNode, out)
        if (view is ViewGroup) for (i in 0 until view.childCount) collectText(view.getChildAt(i), out)
    }

    /**
     * SemanticsProperties.Text holds a list of AnnotatedStrings, while EditableText holds a single
     * one. Empty entries are dropped, and children are visited after their parent.
     */
    private fun collectText(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { if (it.isNotEmpty()) out += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.isNotEmpty()) out += it.text }
        node.children.forEach { collectText(it, out) }
    }
}

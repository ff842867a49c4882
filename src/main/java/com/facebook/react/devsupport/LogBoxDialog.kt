/*
 * Shows a React root view full-screen in a titleless dialog themed for LogBox. The init block
 * removes the title bar and installs the view as content while the dialog is constructed. onCreate
 * then paints the window black and registers an insets listener, so the view's margins follow the
 * keyboard and system bars.
 */
package com.facebook.react.devsupport

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.facebook.react.R

internal class LogBoxDialog(context: Activity, reactRootView: View?) :
    Dialog(context, R.style.Theme_Catalyst_LogBox) {

    private val rootView: View? = reactRootView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        rootView?.let {
            val insetTypes =
                WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.systemBars()
            // Keeps the root view clear of the given insets by turning them into margins
            val applyInsetMargins = { v: View, insets: WindowInsetsCompat ->
                val i = insets.getInsets(insetTypes)
                (v.layoutParams as FrameLayout.LayoutParams).setMargins(i.left, i.top, i.right, i.bottom)
                WindowInsetsCompat.CONSUMED
            }
            // The listener casts the view's layout params to FrameLayout.LayoutParams. It returns
            // CONSUMED, so the insets are not passed on to child views.
            ViewCompat.setOnApplyWindowInsetsListener(
                it, applyInsetMargins
            )
        }
    }

    init {
        // Android requires requestWindowFeature to be called before setContentView, which is why
        // it runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (reactRootView != null) {
            setContentView(reactRootView)
        }
    }
}

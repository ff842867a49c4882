/*
 * One-shot layout listener that hands the view's width and height to the fragment's behavior
 * tracker.
 */
package com.lannono.sdk.authentication

import android.view.View
import android.view.ViewTreeObserver

class GlobalLayoutListener(
    private val view: View,
    private val fragment: ExternalAuthFragment
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Unregistered first, so only the first layout pass after registration reaches initTouch.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        fragment.behaviorTracker.initTouch(view.width, view.height, 0, 0)
    }
}

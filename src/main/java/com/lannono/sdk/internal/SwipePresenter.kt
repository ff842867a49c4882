package com.lannono.sdk.internal

import androidx.lifecycle.LifecycleObserver
import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker

/** Holds the swipe screen's view and the behaviour tracker of its swipe. */
class SwipePresenter(val view: SwipeView, val tracker: BehaviorTracker) : LifecycleObserver {

    /** What the swipe screen shows. */
    interface SwipeView {
        fun showImage(data: String)
        fun showLogo(url: String)
        fun showTitle(title: String?)
        fun showMessage(message: String?)
        fun showError(message: String?)
        fun setRejectVisible(display: Boolean)
        fun setControlUiEnabled(enabled: Boolean)
        fun resetSwipe()
    }
}

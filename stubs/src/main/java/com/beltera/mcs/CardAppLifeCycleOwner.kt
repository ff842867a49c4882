// Stands in for the card-controls vendor SDK (com.beltera.mcs), which no registry serves: the SDK's
// process observer, which records whether the app is in the foreground.
package com.beltera.mcs

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class CardAppLifeCycleOwner : DefaultLifecycleObserver {
    var inForeground = false
        private set

    override fun onStart(owner: LifecycleOwner) { inForeground = true }
    override fun onStop(owner: LifecycleOwner) { inForeground = false }
}

/*
 * Lifecycle events that carry the Fragment just resumed or paused; the subclass tells which.
 */
package com.obvora.internal.lifecycle.events

import androidx.fragment.app.Fragment

abstract class PulsateFragmentEvent(val fragment: Fragment) {
    class OnFragmentResumed(fragment: Fragment) : PulsateFragmentEvent(fragment)
    class OnFragmentPaused(fragment: Fragment) : PulsateFragmentEvent(fragment)
}

package com.lannono.sdk.internal

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * The screen the data collection shows while it records behaviour: once started it hands its
 * activity to the collection, and when it goes away the collectors are finished.
 */
class BehaviorFragment : Fragment() {

    var listener: ActivityCollectionHandler? = null

    override fun onStart() {
        super.onStart()
        val activity = requireActivity()
        lifecycleScope.launch { listener?.onActivityStarted(activity) }
    }

    override fun onDestroy() {
        listener?.finishCollectors()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun newInstance() = BehaviorFragment()
    }
}

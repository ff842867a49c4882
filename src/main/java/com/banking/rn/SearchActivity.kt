package com.banking.rn

import android.os.Bundle
import com.banking.bankinglibrary.activities.setUpSources
import com.banking.bankinglibrary.controller.IFSActivityController
import java.lang.ref.WeakReference

/**
 * The search screen drawn by the script layer; features found there are opened from it.
 */
class SearchActivity : IFSActivityController() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpSources()
        instance = WeakReference(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (instance?.get() === this) instance = null
    }

    companion object {
        private var instance: WeakReference<SearchActivity>? = null

        /** The search screen while it exists. */
        @JvmStatic
        fun currentInstance(): SearchActivity? = instance?.get()
    }
}

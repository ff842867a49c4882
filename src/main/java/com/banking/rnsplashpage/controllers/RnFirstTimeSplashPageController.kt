package com.banking.rnsplashpage.controllers

import android.os.Bundle
import com.banking.bankinglibrary.activities.setUpSources
import com.banking.bankinglibrary.controller.IFSActivityController
import splash.SplashPageRnInteractor
import java.lang.ref.WeakReference

/**
 * The splash page shown after a first login, drawn by the script layer; it closes when the user
 * dismisses it there.
 */
class RnFirstTimeSplashPageController : IFSActivityController(), SplashPageRnInteractor {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpSources()
        instance = WeakReference(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (instance?.get() === this) instance = null
    }

    override fun dismissSplashPage() {
        runOnUiThread { finish() }
    }

    companion object {
        private var instance: WeakReference<RnFirstTimeSplashPageController>? = null

        @JvmStatic
        fun instanceReference(): WeakReference<RnFirstTimeSplashPageController>? = instance
    }
}

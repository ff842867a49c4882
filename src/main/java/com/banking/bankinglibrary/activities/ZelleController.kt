package com.banking.bankinglibrary.activities

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.utils.Utils
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment

/**
 * The Zelle payments feature (the user configuration's Zelle section): the payments provider's page
 * (R.string.zelle_url) in its web container over this screen, which closes with the container.
 */
class ZelleController : IFSActivityController() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpSources()
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                if (f is BridgeFragment && !isChangingConfigurations) finish()
            }
        }, false)
        if (savedInstanceState == null) {
            BridgeFragment.newInstance(Utils.getStringResource(R.string.zelle_url)).show(supportFragmentManager, TAG)
        }
    }

    companion object {
        const val TAG = "zelle"
    }
}

package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.view.View
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.LoginFragment
import com.banking.bankinglibrary.controller.BaseFragment
import com.banking.bankinglibrary.controller.IFSActivityController

/**
 * The launcher screen and the screen every logout returns to. The login form draws its own top
 * bar, so the action bar is hidden.
 */
class LoginActivity : IFSActivityController() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpSources()
        setActionBarVisibility(View.GONE)
        if (savedInstanceState == null) {
            showFragment(LoginFragment(), R.id.dynamic_content, false)
        }
    }

    override fun getFragmentIdMap(): Map<Class<out BaseFragment>, Int> =
        mapOf(LoginFragment::class.java to R.id.dynamic_content)
}

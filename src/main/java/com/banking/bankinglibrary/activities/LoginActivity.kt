package com.banking.bankinglibrary.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.BaseNetworkFragment
import com.banking.bankinglibrary.activities.fragment.LoginFragment
import com.banking.bankinglibrary.activities.fragment.PasswordChangeFragment
import com.banking.bankinglibrary.controller.BaseFragment
import com.banking.bankinglibrary.controller.IFSActivityController

/**
 * The launcher screen and the screen every logout returns to. The login form draws its own top
 * bar, so the action bar is hidden.
 */
class LoginActivity : IFSActivityController() {
    /** The signed-in user's name, for the landing page's greeting. */
    var displayName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpSources()
        setActionBarVisibility(View.GONE)
        if (savedInstanceState == null) {
            showFragment(LoginFragment(), R.id.dynamic_content, false)
        }
    }

    override fun getFragmentIdMap(): Map<Class<out BaseFragment>, Int> =
        mapOf(LoginFragment::class.java to R.id.dynamic_content, PasswordChangeFragment::class.java to R.id.dynamic_content)

    /** A temporary password was replaced: the session goes on. */
    override fun onCustomAction(id: Int, data: Any?): Boolean {
        if (id == BaseNetworkFragment.ACTION_PASSWORD_CHANGED) {
            openLandingPage()
            return true
        }
        return super.onCustomAction(id, data)
    }

    /** The signed-in session moves on to the home page, which replaces the login screen. */
    fun openLandingPage() {
        startActivity(Intent(this, com.banking.home.controllers.HomePageController::class.java).putExtra(LandingPageActivity.EXTRA_DISPLAY_NAME, displayName))
        finish()
    }
}

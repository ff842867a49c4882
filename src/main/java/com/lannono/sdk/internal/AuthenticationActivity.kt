package com.lannono.sdk.internal

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.lannono.sdk.authentication.ExternalAuthFragment
import com.lannono.sdk.authentication.ui.common.presentation.SdkFragmentPresenter

/**
 * The SDK's activity for the authenticator screens: it shows the fragments the UI presenter hands
 * it, each above the last, and tells the presenter while it is there to show them. The reject
 * options a screen offers answer here.
 */
internal class AuthenticationActivity : AppCompatActivity(), SdkFragmentPresenter,
    CancelTransactionDialog.CancelTransactionCallback {

    private val uiPresenter get() = SdkComponentProvider.getInstance().createDefaultUiPresenter()

    /** Once the last transaction is shown, screens replace each other without a way back. */
    private var lastTransaction = false

    override fun onStart() {
        super.onStart()
        uiPresenter.onStart(this)
    }

    override fun onStop() {
        uiPresenter.clearFragmentPresenter()
        super.onStop()
    }

    override fun canShowFragments(): Boolean = !supportFragmentManager.isStateSaved

    override fun showFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment)
        if (!lastTransaction && getCurrentFragment() != null) transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun removeLastFragment() {
        if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack() else finish()
    }

    override fun setLastTransaction(isLastTransaction: Boolean?) {
        lastTransaction = isLastTransaction == true
    }

    override fun getCurrentFragment(): Fragment? = supportFragmentManager.findFragmentById(android.R.id.content)

    override fun getCurrentAuthenticatorFragment(): ExternalAuthFragment? = getCurrentFragment() as? ExternalAuthFragment

    /** Either answer on the reject options cancels the active authenticator's requirement. */
    override fun onChangedMind() = cancelRequirement()

    override fun onDidNotRequest() = cancelRequirement()

    /** Closed without an answer: the screen stays. */
    override fun onDismissed(actionTaken: Boolean) = Unit

    private fun cancelRequirement() {
        (uiPresenter.activeAuthenticator as? UiAuthenticator)?.close()
    }
}

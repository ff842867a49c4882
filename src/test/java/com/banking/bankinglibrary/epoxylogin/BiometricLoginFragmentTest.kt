/*
 * Runs the biometric sign-in end to end in Robolectric: a strong biometric is reported available,
 * a saved username and encrypted credentials are stored, the login screen's biometric button is
 * clicked, and a successful prompt is expected to open the home page, leave the session logged in
 * and create exactly one server session.
 */
package com.banking.bankinglibrary.epoxylogin

import android.content.Context
import android.hardware.biometrics.BiometricManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.banking.BankServiceRule
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.activities.fragment.LoginFragment
import com.banking.bankinglibrary.login.ComposeScreen
import com.banking.bankinglibrary.utils.EncryptionHelper
import com.banking.bankinglibrary.utils.Preferences
import com.banking.home.controllers.HomePageController
import g8.SessionHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import plugins.AuthPlugin
import plugins.PluginManager

/**
 * Signing in again with a biometric: the credentials kept for this device go to the bank service.
 */
@RunWith(RobolectricTestRunner::class)
class BiometricLoginFragmentTest {
    @get:Rule
    val bank = BankServiceRule()
    /**
     * The rule's server, whose session count is checked at the end.
     */
    private val server = bank.server

    @Test
    fun aPassedBiometricSignsInWithTheStoredCredentials() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The shadowed BiometricManager reports that authentication can proceed with a strong
        // biometric.
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        Preferences.putString(LoginFragment.KEY_SAVED_USERNAME, "jsmith")
        // The stored credentials pair the encrypted username with the password the server is
        // expected to accept.
        PluginManager.getPlugin(AuthPlugin::class.java).storeCredentials(EncryptionHelper.encrypt("jsmith"), "Sunrise#2024")
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val screen = ComposeScreen(activity)

        // Waits until composition shows a clickable node with a child whose content description
        // names biometric login.
        val button = screen.await {
            screen.nodes().firstOrNull { node -> node.config.getOrNull(SemanticsActions.OnClick) != null &&
                node.children.any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Log in with your biometric") == true }
            }
        }
        button.config[SemanticsActions.OnClick].action!!()
        // authenticateCurrentSessionSuccessfully needs a prompt on screen, so the test first waits
        // until one is current.
        screen.await { ShadowBiometricPrompt.getCurrentPrompt() }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()

        // Sign-in goes through the network off the main thread, so the started activity is polled
        // for.
        val started = screen.await { shadowOf(activity).nextStartedActivity }
        assertEquals(HomePageController::class.java.name, started.component!!.className)
        assertTrue(SessionHolder.getInstance().isLoggedIn)
        assertEquals(1, server.sessionCount())
    }
}

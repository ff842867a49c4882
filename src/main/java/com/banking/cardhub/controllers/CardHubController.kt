package com.banking.cardhub.controllers

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import cardscreens.CardScreenListener
import com.banking.cardhub.CardHubLauncher

/**
 * The card feature of the navigation, and the screen that shows one of the card app's screens, named by the
 * launch's "sdk_screen_param".
 */
class CardHubController : AppCompatActivity() {
    private var screenListener: CardScreenListener? = null

    fun setScreenListener(listener: CardScreenListener) {
        screenListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = CONTAINER_ID }
        setContentView(container)
        CardHubLauncher.attachController(this)
        // Opened from the navigation (no screen named yet): the card sessions are fetched and the card app launched.
        if (intent?.hasExtra("sdk_screen_param") != true) CardHubLauncher.ensureSession(this)
        CardHubLauncher.getScreenFragment(intent.extras ?: Bundle()) { fragment ->
            supportFragmentManager.beginTransaction().replace(CONTAINER_ID, fragment).commitNow()
            screenListener?.onScreenShown(fragment)
        }
    }

    private companion object {
        const val CONTAINER_ID = 0x0cad0001
    }
}

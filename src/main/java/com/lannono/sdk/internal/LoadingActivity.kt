/*
 * Shows a placeholder screen while the authentication UI is being prepared. It hosts the
 * presenter's configured fragment or a LoadingFragment, ignores back presses, and closes itself
 * when the finish-loading broadcast arrives. On each start it asks the shared AuthUiPresenter to
 * launch the authentication screen if a fragment is waiting.
 */
package com.lannono.sdk.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

internal class LoadingActivity: AppCompatActivity() {
    private val locator = ServiceLocator.getInstance()
    /**
     * Fetched once per activity instance, when the activity is constructed.
     */
    private val authUiPresenter = locator.getAuthUiPresenter()
    private val finishReceiver: BroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.beginTransaction().apply {
            val fragment = authUiPresenter.buildFragment()
            // LoadingFragment is used when buildFragment returns null, which happens when there is
            // no fragment spec or instantiation failed.
            add((fragment ?: LoadingFragment()), "LOADING_FRAGMENT_TAG")
        }.commit()

        val filter = IntentFilter(ACTION_FINISH_LOADING)
        // 4: receiver not exported
        androidx.core.content.ContextCompat.registerReceiver(
            this,
            finishReceiver,
            filter,
            4
        )
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Prevent going back during loading
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so the receiver is active only for the
        // activity's lifetime.
        unregisterReceiver(finishReceiver)
    }

    override fun onStart() {
        super.onStart()
        authUiPresenter.startActivityIfCachedFragmentExists()
    }

    companion object {
        const val ACTION_FINISH_LOADING = "com.lannono.sdk.action.FINISH_LOADING_ACTIVITY"
    }
}

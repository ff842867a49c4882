/*
 * Hosts the inbox's navigation. It finds or creates the NavHostFragment and builds the graph in
 * code, with the feed as the start screen and four thread or card screens reachable from it.
 * PulsateInboxViewModel then drives the moves. The view model receives the launch extras once, on
 * a fresh start, and answers with navigation action ids and alert messages, which the activity
 * turns into navigate calls and long toasts. createIntent writes the same extra keys that
 * PulsateNotificationHelper reads from a push.
 */
package com.obvora.internal.features.feed

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.obvora.R
import com.obvora.databinding.ActivityInboxBinding
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.features.feed.card.PulsateCardBackFragment
import com.obvora.internal.features.feed.card.PulsateCardFrontFragment
import com.obvora.internal.features.feed.feed.ui.PulsateFeedFragment
import com.obvora.internal.features.feed.thread.PulsateCardThreadFragment
import com.obvora.internal.features.feed.thread.PulsateThreadFragment

/**
 * The inbox: the feed, and from it the conversation screens. Opened with an item (from a push or
 * a call to action) it goes straight to that item's screen.
 */
class PulsateInboxActivity : AppCompatActivity() {

    private val mInboxViewModel: PulsateInboxViewModel by viewModels()
    private lateinit var mBinding: ActivityInboxBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityInboxBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        // After recreation the existing host is found again, and only on first launch is a new one
        // created. commitNow attaches it immediately, so navController can be read on the next
        // line.
        val host = supportFragmentManager.findFragmentById(R.id.pulsate_nav_host_fragment) as NavHostFragment?
            ?: NavHostFragment().also {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.pulsate_nav_host_fragment, it)
                    .setPrimaryNavigationFragment(it)
                    .commitNow()
            }
        val navController = host.navController
        // Only the feed declares actions. The other four screens are reached from it, so an action
        // id is valid only while the feed is the current destination.
        navController.graph = navController.createGraph(R.id.pulsate_nav_graph, R.id.pulsateFeedFragment) {
            fragment<PulsateFeedFragment>(R.id.pulsateFeedFragment) {
                action(R.id.action_pulsateFeedFragment_to_pulsateThreadFragment) { destinationId = R.id.pulsateThreadFragment }
                action(R.id.action_pulsateFeedFragment_to_pulsateCardThreadFragment) { destinationId = R.id.pulsateCardThreadFragment }
                action(R.id.action_pulsateFeedFragment_to_pulsateCardFrontFragment) { destinationId = R.id.pulsateCardFrontFragment }
                action(R.id.action_pulsateFeedFragment_to_pulsateCardBackFragment) { destinationId = R.id.pulsateCardBackFragment }
            }
            fragment<PulsateThreadFragment>(R.id.pulsateThreadFragment)
            fragment<PulsateCardThreadFragment>(R.id.pulsateCardThreadFragment)
            fragment<PulsateCardFrontFragment>(R.id.pulsateCardFrontFragment)
            fragment<PulsateCardBackFragment>(R.id.pulsateCardBackFragment)
        }

        mInboxViewModel.navigationDestinationLiveData.observe(this) { destination ->
            if (navController.currentDestination?.getAction(destination) != null) navController.navigate(destination)
        }
        mInboxViewModel.alertMessageLiveData.observe(this) { message ->
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
        // Runs only on a fresh start. After recreation the back stack is restored, and the extras
        // must not open the item a second time.
        if (savedInstanceState == null) mInboxViewModel.loadFragment(intent.extras)
    }

    companion object {
        /**
         * name is the screen to open ("ThreadActivity", "CardThreadActivity", ... or "" for the
         * feed), guid the item, expiry its expiry in Unix seconds ("0" for none).
         */
        fun createIntent(
            name: String,
            guid: String,
            expiry: String,
            ctaOrigin: PulsateConstants.CTAOrigin?
        ): Intent = Intent(PulsateProvider.getDI().application(), PulsateInboxActivity::class.java).apply {
            putExtra("PULSATE_ACTIVITY_NAME", name)
            putExtra("PULSATE_GUID", guid)
            putExtra("PULSATE_EXPIRY", expiry)
            putExtra("PULSATE_CTA_ORIGIN", ctaOrigin)
            // NEW_TASK is needed because the intent is built on the application context rather
            // than an activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }
}
